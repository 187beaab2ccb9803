package com.ibm.dataexplorer.bigindex.ingestion;

import java.util.concurrent.TimeUnit;

/**
 * The RequestStatus. Used with {@link Indexer}. The RequestStatus is
 * returned by couple of methods of {@link Indexer}. It provides reference to
 * this object. It also stores the request status. It can be updated by
 * internal implementations.
 */
public interface RequestStatus {
    /**
     * The Type of the RequestStatus.
     */
    public static enum Type {

        /**
         * When you submit request to add the record to the {@link Indexer}.
         */
        ADD_OR_UPDATE_RECORD,

        /**
         * When you submit request to add or update the record section to the
         * {@link Indexer}.
         */
        ADD_OR_UPDATE_RECORD_SECTION,

        /**
         * When you submit request to delete record by id to the {@link Indexer}.
         */
        DELETE_RECORD,

        /**
         * When you submit request to delete record section by its record id and
         * section id to the {@link Indexer}.
         */
        DELETE_RECORD_SECTION
    }

    /**
     * The State of the RequestStatus.
     */
    public static enum State {

        /**
         * The RequestStatus is freshly initialized.
         */
        SUBMITTED,

        /**
         * The request is processing in indexer.
         */
        ENQUEUED,

        /**
         * The indexing is finished. No errors.
         */
        INDEXED,

        /**
         * The indexing is finished. Some (or all) of the record is processed
         * with errors.
         */
        INDEXED_WITH_ERRORS,

        /**
         * There is error in indexer to process the request.
         */
        ERROR
    }

    /**
     * @return get the type of the request status.
     */
    public Type getType();

    /**
     * @return get the record id the request is for.
     */
    public String getRecordId();

    /**
     * @return get the record type the request is for.
     */
    public String getRecordType();

    /**
     * @return get the section id the request is for.
     */
    public String getSectionId();

    /**
     * Get the current State of the request status.
     * @return the current state
     */
    public State getState();

    /**
     * Gets an instance of IndexerError that encapsulates different
     * exceptions.
     *
     * @return instance of IndexerError
     */
    IndexerError getIndexerError();

    /**
     * Wait for indexing to complete.
     *
     * @param time
     *            the maximum time to wait for indexing.
     * @param timeUnit
     *            the unit of the time argument.
     * @return true if indexed without timed out. Otherwise, returns false.
     * @throws IndexerInterruptedException when the indexing process is interrupted.
     */
    public boolean waitForIndexingToComplete(long time, TimeUnit timeUnit)
            throws IndexerInterruptedException;

    /**
     * Wait for indexing to complete.
     *
     * @throws IndexerInterruptedException when the indexing process is interrupted.
     */
    public void waitForIndexingToComplete() throws IndexerInterruptedException;
}
