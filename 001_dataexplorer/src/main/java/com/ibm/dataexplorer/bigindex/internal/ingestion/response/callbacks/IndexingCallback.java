package com.ibm.dataexplorer.bigindex.internal.ingestion.response.callbacks;

/**
 *  Callback which must be provided by the caller to describe the response for an indexing operation.
 */
public interface IndexingCallback {
    /**
     * Records has been indexed successfully.
     */
    public void indexingSuccess();

    /**
     * Records has been indexed partially, some of records have failed to process.
     *
     * @param ie exception which lead to the partial failure
     */
    public void indexingPartialSuccess(Throwable ie);

    /**
     * Indexing failed.
     *
     * @param ie exception which lead to the failure
     */
    public void indexingError(Throwable ie);
}
