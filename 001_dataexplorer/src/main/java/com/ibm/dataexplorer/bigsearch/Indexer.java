package com.ibm.dataexplorer.bigsearch;

import com.ibm.dataexplorer.bigsearch.record.Record;
import com.ibm.dataexplorer.bigsearch.record.RecordSection;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

/**
 * This is thread-safe.
 * 
 * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
 * 
 */
@Deprecated
public interface Indexer extends Closeable {

    /**
     * Adds this record to the indexing request queue (or processes it immediately, depending upon configuration), or --- if one already exists with the same
     * entityType and entityId as this one --- replaces that record on the indexing request queue (or replaces in during processing, depending upon configuration)
     * with this one.
     * 
     * Operation not supported by the Data Explorer velocity endpoint tier.
     * 
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     * 
     */
    @Deprecated
    RequestStatus addOrUpdateRecord(Record record) throws IndexerInterruptedException;

    /**
     * Adds this record section data to the indexing request queue (or processes it immediately, depending upon configuration), replacing the existing record
     * section in the record it has the same section type, if configured to do so.
     * 
     * Operation not supported by the Data Explorer velocity endpoint tier.
     * 
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     * 
     */
    @Deprecated
    RequestStatus addOrUpdateRecordSection(RecordSection recordSectionToProcess) throws IndexerInterruptedException;

    /**
     * Adds this unindexing request to the queue (or processes it immediately if configured). This doesn't delete the collection itself.
     * 
     * Operation not supported by the Data Explorer velocity endpoint tier.
     * 
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     * 
     */
    @Deprecated
    RequestStatus deleteRecord(String entityType, String entityId) throws IndexerInterruptedException;

    /**
     * Waits until all indexing to the BigIndex Data Explorer cluster collection store is complete.
     * 
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     * 
     */
    @Deprecated
    void waitForAllIndexingToComplete() throws IndexerInterruptedException;

    /**
     * The same as {@link #waitForAllIndexingToComplete()}, but only waits up to the supplied timeout for ingestion to complete.
     * 
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     * 
     */
    @Deprecated
    boolean waitForAllIndexingToComplete(long timeout, TimeUnit unit) throws IndexerInterruptedException;

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Closeable#close()
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.DataIndexer} instead.
     */
    @Override
    @Deprecated
    void close();

}
