/*
 * Builds new-API indexer options from old ones, carrying each batch size, thread count and request
 * limit across and labelling the three millisecond values with an explicit time unit.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;

import java.util.concurrent.TimeUnit;

public class IndexerOptionsAdapter {
    
    @Deprecated
    public static IndexerOptions adapt(com.ibm.dataexplorer.bigsearch.IndexerOptions oldIndexerOptions) {
        if (oldIndexerOptions == null) {
            return null;
        }
        
        // The old options hold the flush interval, verification interval and timeout as plain
        // millisecond counts; for example, a flush interval of 500 becomes flushInterval(500,
        // MILLISECONDS), so the duration is unchanged.
        IndexerOptions.Builder adaptedOptionsBuilder = new IndexerOptions.Builder()
            .flushBatchSize(oldIndexerOptions.getFlushBatchSize())
            .flushInterval(oldIndexerOptions.getFlushIntervalInMS(), TimeUnit.MILLISECONDS)
            .indexThreadCount(oldIndexerOptions.getIndexingThreadCount())
            .indexVerificationBatchSize(oldIndexerOptions.getIndexVerificationBatchSize())
            .indexVerificationInterval(oldIndexerOptions.getIndexVerificationIntervalInMS(), TimeUnit.MILLISECONDS)
            .maximumInProgressRequests(oldIndexerOptions.getMaximumInProgressRequests())
            .requestTimeout(oldIndexerOptions.getRequestTimeoutInMs(), TimeUnit.MILLISECONDS);
        
        // The thread factory is copied only when the old options have one, so a null factory
        // leaves the builder's own setting untouched instead of passing null.
        if (oldIndexerOptions.getThreadFactory() != null) {
            adaptedOptionsBuilder.threadFactory(oldIndexerOptions.getThreadFactory());
        }
        
        return adaptedOptionsBuilder.build();
    }
}
