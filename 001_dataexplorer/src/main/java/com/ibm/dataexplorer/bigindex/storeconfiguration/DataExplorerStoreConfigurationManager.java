package com.ibm.dataexplorer.bigindex.storeconfiguration;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EntityModelDestinationMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.DefaultBigIndexConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.VelocityCollectionConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.ConfigurationClusterStoreValidator;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.DataExplorerConfigurationNormalizer;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.DataExplorerStoreConfigurationGetter;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.updater.ConfigurationCreateOrUpdater;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.CollectionConfiguration;

import org.w3c.dom.Element;

/**
 * Allows management of a {@link DataExplorerStoreConfiguration} to be used an advanced Data Explorer cluster collection store configuration.
 * 
 */
public class DataExplorerStoreConfigurationManager {

    /**
     * The option provider is fixed, so every create or update applies the default BigIndex option
     * set.
     */
    private final VelocityCollectionConfigurationOptionsProvider configurationOptionsProvider = new DefaultBigIndexConfigurationOptionsProvider();

    private final ConfigurationCreateOrUpdater configurationCreateOrUpdater;
    private final DataExplorerStoreConfigurationGetter dataExplorerStoreConfigurationGetter;
    private final DataExplorerConfigurationNormalizer configurationNormalizer;
    private final ConfigurationClusterStoreValidator validator;

    private final BigIndexConfigurationProvider provider;

    public DataExplorerStoreConfigurationManager(BigIndexConfigurationProvider provider) {
	Preconditions.checkArgumentNotNull(provider, "provider");
	this.provider = provider;
	this.configurationNormalizer = new DataExplorerConfigurationNormalizer();
	// The getter and the create-or-updater receive the same mapper instance, so both resolve
	// stores through one mapping.
	EntityModelDestinationMapper mapper = new EntityModelDestinationMapper(provider, new VelocityCollectionCreator());
	dataExplorerStoreConfigurationGetter = new DataExplorerStoreConfigurationGetter(mapper);
	configurationCreateOrUpdater = new ConfigurationCreateOrUpdater(provider, mapper);
	validator = new ConfigurationClusterStoreValidator();
    }

    /**
     * Used to create or update a Data Explorer cluster collection store with configuration options that are set to support indexing via BigIndex.
     * 
     * The store name is validated against the current configuration, the supplied configuration is normalized and the BigIndex configuration options
     * are applied to it before it is stored.
     * 
     * @param dataExplorerStoreConfiguration
     *            Configuration for the Data Explorer cluster collection store that is to be created or updated.
     */
    public void createOrUpdateStoreConfiguration(DataExplorerStoreConfiguration dataExplorerStoreConfiguration) {
	Preconditions.checkArgumentNotNull(dataExplorerStoreConfiguration, "dataExplorerStoreConfiguration");
	// The configuration is reloaded on every call, so validation sees the current state rather
	// than a copy cached at construction.
	Configuration configuration = this.provider.loadConfiguration();
	// Validation comes first, so an invalid store name fails before anything is normalized or
	// written.
	this.validator.validate(configuration, dataExplorerStoreConfiguration.getStoreName());
	DataExplorerStoreConfiguration normalizedConfiguration = this.configurationNormalizer.normalize(dataExplorerStoreConfiguration);
	// BigIndex options are applied to the normalized result. Reversing the order would let
	// normalization act on the applied options.
	DataExplorerStoreConfiguration normalizedConfigurationWithBIOptions = applyBigindexConfigurationOptions(normalizedConfiguration);
	this.configurationCreateOrUpdater.createOrUpdateStoreConfiguration(normalizedConfigurationWithBIOptions);
    }

    /**
     * Retrieves the configuration for a cluster collection store, assuming it is configured via BigIndex.
     * 
     * @param clusterCollectionStoreName
     *            name of the Data Explorer cluster collection store being retrieved, not blank.
     * @return the configuration of the case-sensitive clusterCollectionStoreName.
     */
    public DataExplorerStoreConfiguration retrieveStoreConfiguration(String clusterCollectionStoreName) {
	Preconditions.checkArgumentNotBlank(clusterCollectionStoreName, "clusterCollectionStoreName");
	Configuration configuration = this.provider.loadConfiguration();
	this.validator.validate(configuration, clusterCollectionStoreName);
	return this.dataExplorerStoreConfigurationGetter.getStoreConfiguration(clusterCollectionStoreName);
    }

    /**
     * Modifies the Element of the given configuration in place, then wraps that same Element in a
     * new instance under the same store name.
     */
    private DataExplorerStoreConfiguration applyBigindexConfigurationOptions(DataExplorerStoreConfiguration storeConfiguration) {
	Element configuration = storeConfiguration.getConfiguration();
	CollectionConfiguration cc = this.configurationOptionsProvider.getConfigurationOptions();
	cc.applyToConfiguration(configuration);
	return new DataExplorerStoreConfiguration.Builder(storeConfiguration.getStoreName(), configuration).build();
    }
}
