package com.ibm.dataexplorer.bigindex.ingestion.delete;

import java.util.concurrent.TimeUnit;

/**
 * A status that indicates the current state of a delete operation against the underlying
 * BigIndex service.
 */
public interface DeleteStoreStatus {

    /**
     * The State of the DeleteStoreStatus.
     */
    public static enum State {

        /**
         * Performing operations to delete the collection or cluster collection.
         */
        DELETING,

        /**
         * Delete operation finished successfully.
         */
        SUCCESS,

        /**
         * There is error deleting the store.
         */
        ERROR
    }

    /**
     * Retrieve the status of the delete operation.
     */
    public State getState();

    /**
     * Gets an instance of DeleteStoreError that encapsulates different exceptions.
     *
     * @return instance of DeleteStoreError
     */
    DeleteStoreError getDeleteStoreError();

    /**
     * Blocks until delete operation has completed or an exception is thrown during the
     * delete operation.
     *
     * @throws DeleteInterruptedException if the thread is interrupted while waiting for
     * the delete to complete
     */
    public void waitForDeleteToComplete() throws DeleteInterruptedException;

    /**
     * Wait for deletion to complete.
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
