package com.ibm.dataexplorer.bigindex.ingestion.delete;

import java.util.concurrent.TimeUnit;

/**
 * A status that indicates the current state of a delete operation against an underlying
 * BigIndex collection using a SearchRequest.
 */
public interface DeleteByQueryStatus {

    /**
     * The State of the DeleteByQueryStatus.
     */
    public static enum State {

        /**
         * Performing search operations to find the records to delete.
         */
        SEARCHING,

        /**
         * Performing delete operations of the records found in the search.
         */
        DELETING,

        /**
         * Delete operation finished without errors.
         */
        SUCCESS,

        /**
         * There is error in the search or delete process.
         */
        ERROR
    }

    /**
     * Retrieves the number of records deleted this operation.
     */
    public long getNumberDeleted();

    /**
     * Retrieves the current number of records found in the search.
     */
    public long getNumberSearched();

    /**
     * Retrieve the status of the delete operation.
     */
    public State getState();

    /**
     * Gets an instance of DeleteByQueryError that encapsulates different
     * exceptions.
     *
     * @return instance of DeleteByQueryError
     */
    DeleteByQueryError getDeleteByQueryError();

    /**
     * Blocks until delete operation has completed or an exception is thrown during the search or
     * delete operations.
     *
     * @throws DeleteInterruptedException if the thread is interrupted while waiting for
     * the delete to complete
     */
    public void waitForDeleteToComplete() throws DeleteInterruptedException;

    /**
     * Wait for deletion, including the search step, to complete.
     *
     * @param time
     *            the maximum time to wait for the deletion.
     * @param timeUnit
     *            the unit of the time argument.
     * @return true if deleted without timing out, false if it did not complete before timing out.
     *
     * @throws DeleteInterruptedException if the thread is interrupted while waiting for
     * the delete to complete
     */
    public boolean waitForDeleteToComplete(long time, TimeUnit timeUnit)
        throws DeleteInterruptedException;

}
