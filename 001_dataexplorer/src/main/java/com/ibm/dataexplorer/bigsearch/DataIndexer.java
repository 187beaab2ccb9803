package com.ibm.dataexplorer.bigsearch;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.ConfigurationAdapter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.IndexerOptionsAdapter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.RecordAdapter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.RecordSectionAdapter;
import com.ibm.dataexplorer.bigsearch.endpoint.Configuration;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigsearch.internal.adapt.IndexerExceptionAdapter;
import com.ibm.dataexplorer.bigsearch.internal.adapt.RequestStatusAdapter;
import com.ibm.dataexplorer.bigsearch.internal.configuration.BackwardsCompatibleEndpointConfigurationProvider;
import com.ibm.dataexplorer.bigsearch.record.Record;
import com.ibm.dataexplorer.bigsearch.record.RecordSection;

import java.util.concurrent.TimeUnit;

/**
 * This is the implementation for the pre-BigIndex API implementation of the DataIndexer. Effectively, this class just delegates to the new implementation of indexer
 * and translates the {@link Configuration} to the BigIndex {@link BigIndexConfigurationProvider} type.
 * 
 * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
 * 
 */
@Deprecated
public class DataIndexer implements Indexer {

    /**
     * The underlying implementation
     */
    private final com.ibm.dataexplorer.bigindex.ingestion.DataIndexer realDataIndexer;

    /**
     * The configuration provider for the BigIndex API that corresponds to the construction parameter {@link Configuration} for this class.
     */
    private BigIndexConfigurationProvider adaptedConfigurationProvider = null;

    /**
     * Constructs this indexer. See BigIndex DataIndexer for detailed documentation on construction.
     * 
     * @param configuration
     *            configuration for Zookeeper or a Velocity endpoint. Must be the class {@link ZookeeperConfiguration} or {@link VelocityEndpoint}
     * @param indexerOptions
     *            indexer options.
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     */
    @Deprecated
    public DataIndexer(Configuration configuration, IndexerOptions indexerOptions) {
	// Passes an empty prefix rather than null. The three-argument constructor also accepts null.
	this(configuration, indexerOptions, "");
    }

    /**
     * Constructs this indexer. See BigIndex DataIndexer for detailed documentation on construction.
     * 
     * @param configuration
     *            configuration for Zookeeper or a Velocity endpoint. Must be the class {@link ZookeeperConfiguration} or {@link VelocityEndpoint}
     * @param indexerOptions
     *            indexer options.
     * @param uniqueIndexerIdPrefix
     *            prefix to prepend to the globally-unique indexer ID Must preserve accented characters (must not go through Apache Velocity). Nullable.
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     */
    @Deprecated
    public DataIndexer(Configuration configuration, IndexerOptions indexerOptions, String uniqueIndexerIdPrefix) {
	// Picks the BigIndex provider from the runtime type of the legacy configuration.
	if (configuration instanceof ZookeeperConfiguration) {
	    adaptedConfigurationProvider = new ZookeeperBigIndexConfigurationProvider(ConfigurationAdapter.adapt((ZookeeperConfiguration) configuration));
	} else if (configuration instanceof VelocityEndpoint) {
	    VelocityEndpoint velocityEndpoint = (VelocityEndpoint) configuration;
	    adaptedConfigurationProvider = new BackwardsCompatibleEndpointConfigurationProvider(velocityEndpoint);
	} else if (configuration != null) {
	    throw new IllegalArgumentException("Unknown configuration class [" + configuration.getClass()
		    + "].  Must be one of ZookeeperConfiguration or VelocityCollection.");
	}
	// Options are adapted only after the configuration class is checked, so an unknown class fails
	// before the options are touched.
	com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions adaptedOptions = IndexerOptionsAdapter.adapt(indexerOptions);
	this.realDataIndexer = new com.ibm.dataexplorer.bigindex.ingestion.DataIndexer(adaptedConfigurationProvider, adaptedOptions, uniqueIndexerIdPrefix);
    }

    @Override
    @Deprecated
    public RequestStatus addOrUpdateRecord(Record record) throws IndexerInterruptedException {
	// The record is adapted outside the try, so adapter failures propagate unchanged. Only
	// interruptions from the real indexer are translated.
	com.ibm.dataexplorer.bigindex.ingestion.record.Record adaptedRecord = RecordAdapter.adapt(record);
	try {
	    com.ibm.dataexplorer.bigindex.ingestion.RequestStatus realStatus = this.realDataIndexer.addOrUpdateRecord(adaptedRecord);
	    return RequestStatusAdapter.adapt(realStatus);
	} catch (com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException e) {
	    // Converts the exception to the legacy IndexerInterruptedException, so callers of the
	    // deprecated interface see the type it declares.
	    throw IndexerExceptionAdapter.adapt(e);
	}
    }

    @Override
    @Deprecated
    public RequestStatus addOrUpdateRecordSection(RecordSection recordSection) throws IndexerInterruptedException {
	com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection adaptedRecordSection = RecordSectionAdapter.adapt(recordSection);
	try {
	    com.ibm.dataexplorer.bigindex.ingestion.RequestStatus realStatus = this.realDataIndexer.addOrUpdateRecordSection(adaptedRecordSection);
	    return RequestStatusAdapter.adapt(realStatus);
	} catch (com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException e) {
	    throw IndexerExceptionAdapter.adapt(e);
	}
    }

    @Override
    @Deprecated
    public RequestStatus deleteRecord(String type, String id) throws IndexerInterruptedException {
	try {
	    com.ibm.dataexplorer.bigindex.ingestion.RequestStatus realStatus = this.realDataIndexer.deleteRecord(type, id);
	    return RequestStatusAdapter.adapt(realStatus);
	} catch (com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException e) {
	    throw IndexerExceptionAdapter.adapt(e);
	}
    }

    @Override
    @Deprecated
    public boolean waitForAllIndexingToComplete(long timeout, TimeUnit timeUnit) throws IndexerInterruptedException {
	try {
	    return this.realDataIndexer.waitForAllIndexingToComplete(timeout, timeUnit);
	} catch (com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException e) {
	    throw IndexerExceptionAdapter.adapt(e);
	}
    }

    @Override
    @Deprecated
    public void waitForAllIndexingToComplete() throws IndexerInterruptedException {
	try {
	    this.realDataIndexer.waitForAllIndexingToComplete();
	} catch (com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException e) {
	    throw IndexerExceptionAdapter.adapt(e);
	}
    }

    @Override
    @Deprecated
    public void close() {
	// The real indexer is closed first, while the provider it was built with is still open.
	this.realDataIndexer.close();
	// Only a Zookeeper provider is closed here. The endpoint-based provider is not closed, and
	// instanceof is false for null, so a null provider is skipped.
	if ((this.adaptedConfigurationProvider != null) && this.adaptedConfigurationProvider instanceof ZookeeperBigIndexConfigurationProvider) {
	    ((ZookeeperBigIndexConfigurationProvider) this.adaptedConfigurationProvider).close();
	}
    }

}
