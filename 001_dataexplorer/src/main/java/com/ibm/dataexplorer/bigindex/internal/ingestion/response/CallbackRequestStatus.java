/*
 * Decorates another request status so that a user IndexerCallback hears about each enqueue and
 * indexing transition. Queries and waits pass straight through. Each transition method first
 * updates the wrapped status, then notifies the callback with that wrapped status rather than this
 * wrapper. Updating first means the callback already sees the new state, and any waiters have been
 * released.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.response;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerCallback;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerError;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.TimeUnit;

public class CallbackRequestStatus implements InternalRequestStatus {

    /**
     * The request status.
     */
    private final InternalRequestStatus internalRequestStatus;
    /**
     * The user callback.
     */
    private final IndexerCallback indexerCallback;

    public CallbackRequestStatus(InternalRequestStatus internalRequestStatus, IndexerCallback indexerCallback) {
        Preconditions.checkArgumentNotNull(internalRequestStatus, "internalRequestStatus");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");
        this.internalRequestStatus = internalRequestStatus;
        this.indexerCallback = indexerCallback;
    }

    @Override
    public Type getType() {
        return internalRequestStatus.getType();
    }

    @Override
    public String getRecordId() {
        return internalRequestStatus.getRecordId();
    }

    @Override
    public String getRecordType() {
        return internalRequestStatus.getRecordType();
    }

    @Override
    public String getSectionId() {
        return internalRequestStatus.getSectionId();
    }

    @Override
    public State getState() {
        return internalRequestStatus.getState();
    }

    @Override
    public IndexerError getIndexerError() {
        return internalRequestStatus.getIndexerError();
    }

    @Override
    public boolean waitForIndexingToComplete(long timeout, TimeUnit timeUnit) throws IndexerInterruptedException {
        return internalRequestStatus.waitForIndexingToComplete(timeout, timeUnit);
    }

    @Override
    public void waitForIndexingToComplete() throws IndexerInterruptedException {
        internalRequestStatus.waitForIndexingToComplete();
    }

    /**
     * The callback fires even when the wrapped status ignored the report because the request had
     * already finished.
     */
    @Override
    public void enqueueSuccess() {
        internalRequestStatus.enqueueSuccess();
        indexerCallback.enqueued(internalRequestStatus);
    }

    /**
     * If the wrapped status throws IllegalStateException, the callback is not called. Enqueue and
     * indexing failures both go to the same error callback.
     */
    @Override
    public void enqueueError(Throwable throwable) {
        internalRequestStatus.enqueueError(throwable);
        indexerCallback.error(internalRequestStatus);
    }

    /**
     * As with enqueueSuccess, indexed is reported even if the wrapped status kept an earlier ERROR
     * or INDEXED_WITH_ERRORS state.
     */
    @Override
    public void indexingSuccess() {
        internalRequestStatus.indexingSuccess();
        indexerCallback.indexed(internalRequestStatus);
    }

    /**
     * The callback runs after the cause is stored, so it can read it through getIndexerError.
     */
    @Override
    public void indexingPartialSuccess(Throwable cause) {
        internalRequestStatus.indexingPartialSuccess(cause);
        indexerCallback.indexedWithErrors(internalRequestStatus);
    }

    @Override
    public void indexingError(Throwable throwable) {
        internalRequestStatus.indexingError(throwable);
        indexerCallback.error(internalRequestStatus);
    }

    @Override
    public boolean hasFinished() {
        return internalRequestStatus.hasFinished();
    }
}
