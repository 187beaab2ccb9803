package com.ibm.dataexplorer.bigsearch;

import com.vivisimo.gelato.utils.Preconditions;

/**
 * Encapsulates a single indexing error
 * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerError} instead.
 * 
 */
@Deprecated
public class IndexerError {

    private final IndexerException exception;

    /**
     * @param exception exception responsible for this error
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerError} instead.
     * 
     */
    @Deprecated
    public IndexerError(IndexerException exception) {
	// Rejecting null here guarantees that getIndexerException never returns null.
	Preconditions.checkArgumentNotNull(exception, "exception");
	this.exception = exception;
    }

    /**
     * @return the indexerException This is not null.
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerError} instead.
     * 
     */
    @Deprecated
    public IndexerException getIndexerException() {
	return exception;
    }

}
