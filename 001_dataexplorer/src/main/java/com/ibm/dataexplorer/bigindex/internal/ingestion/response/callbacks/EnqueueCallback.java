package com.ibm.dataexplorer.bigindex.internal.ingestion.response.callbacks;

/**
 *  Callback which must be provided by the caller to describe the response for an enqueue operation.
 */
public interface EnqueueCallback {
    /**
     * Records has been enqueued successfully.
     */
    public void enqueueSuccess();

    /**
     * Enqueue failed.
     *
     * @param e exception which lead to the failure
     */
    public void enqueueError(Throwable e);
}
