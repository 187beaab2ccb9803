/*
 * Tracks one indexing request from submission through enqueueing to a final outcome of indexed,
 * indexed with errors, or error. Pipeline code reports progress through the synchronized enqueue
 * and indexing methods, which move requestState, while callers block on two one-shot latches until
 * the request is enqueued and then finished. The state and throwables are volatile, so getters and
 * hasFinished read them without taking the lock. Once one final state is set, the other final
 * states are refused, and every final transition opens both latches, so a waiter never hangs when
 * enqueueing was not reported separately.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.response;

import com.google.common.base.Stopwatch;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerError;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerException;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;

public class AsynchronousRequestStatus implements InternalRequestStatus {

    private static final Logger LOGGER = LoggerUtils.getLogger(AsynchronousRequestStatus.class);

    /**
     * The type of request.
     */
    private final Type requestType;
    /**
     * The record key.
     */
    private final RecordKey recordKey;
    /**
     * The update id of the record partial update if the partial update is deleted or indexed.
     */
    private final String updateId;
    /**
     * The current state of the request.
     */
    private volatile State requestState = State.SUBMITTED;
    /**
     * The throwable in case indexing fails, null otherwise.
     */
    private volatile Throwable indexingThrowable;
    /**
     * The throwable in case enqueueing fails, null otherwise.
     */
    private volatile Throwable enqueueThrowable;
    /**
     * The CountDownLatch for enqueueing.
     */
    private final CountDownLatch enqueueLatch = new CountDownLatch(1);
    /**
     * The CountDownLatch for indexing.
     */
    private final CountDownLatch indexingLatch = new CountDownLatch(1);

    /**
     * Requires a non-null update id; the factory uses it for record add-or-update and section
     * deletes.
     */
    public AsynchronousRequestStatus(Type requestType, RecordKey recordKey, String updateId) {
        Preconditions.checkArgumentNotNull(requestType, "requestType");
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        Preconditions.checkArgumentNotNull(updateId, "updateId");
        this.requestType = requestType;
        this.recordKey = recordKey;
        this.updateId = updateId;
    }

    /**
     * Derives both the key and the update id from the section, so getSectionId returns the
     * section's own id.
     */
    public AsynchronousRequestStatus(Type requestType, RecordSection recordSection) {
        Preconditions.checkArgumentNotNull(requestType, "requestType");
        Preconditions.checkArgumentNotNull(recordSection, "recordSection");
        this.requestType = requestType;
        this.recordKey = new RecordKey(recordSection);
        this.updateId = recordSection.getSectionId();
    }

    /**
     * Leaves updateId null, so getSectionId returns null for whole-record requests such as record
     * deletes.
     */
    public AsynchronousRequestStatus(Type requestType, RecordKey recordKey) {
        Preconditions.checkArgumentNotNull(requestType, "requestType");
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        this.requestType = requestType;
        this.recordKey = recordKey;
        this.updateId = null;
    }

    @Override
    public Type getType() {
        return requestType;
    }

    @Override
    public String getRecordId() {
        return recordKey.getId();
    }

    @Override
    public String getRecordType() {
        return recordKey.getType();
    }

    @Override
    public String getSectionId() {
        return updateId;
    }

    @Override
    public State getState() {
        return requestState;
    }

    /**
     * An enqueue failure takes precedence. enqueueError is still accepted after indexingError set
     * ERROR, so both throwables can be present, and then only the enqueue one is reported. Returns
     * null when neither is set, as after a plain INDEXED.
     */
    @Override
    public IndexerError getIndexerError() {
        if (enqueueThrowable != null) {
            return generateIndexerError(enqueueThrowable);
        }
        if (indexingThrowable != null) {
            return generateIndexerError(indexingThrowable);
        }
        return null;
    }

    /**
     * Wraps any cause that is not an IndexerException in one, so IndexerError always receives an
     * IndexerException.
     */
    private IndexerError generateIndexerError(Throwable throwable) {
        Preconditions.checkArgumentNotNull(throwable, "throwable");
        if (throwable instanceof IndexerException) {
            return new IndexerError((IndexerException)throwable);
        } else {
            return new IndexerError(new IndexerException(throwable));
        }
    }

    /**
     * Shares one time budget across both latches. For a 5 second timeout, 5000 ms are allowed; if
     * enqueueing finishes after 1200 ms, the indexing wait gets the remaining 3800 ms. Returns
     * false if either wait times out. A non-positive remainder makes the second await return at
     * once, reporting whether indexing already completed.
     */
    @Override
    public boolean waitForIndexingToComplete(long timeout, TimeUnit timeUnit) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");

        final long waitTimeInMS = timeUnit.toMillis(timeout);
        try {
            final Stopwatch stopWatch = Stopwatch.createStarted();
            if (!enqueueLatch.await(waitTimeInMS, TimeUnit.MILLISECONDS)) {
                return false;
            }
            long remainingWaitingTimeInMS = waitTimeInMS - stopWatch.elapsed(TimeUnit.MILLISECONDS);
            if (!indexingLatch.await(remainingWaitingTimeInMS, TimeUnit.MILLISECONDS)) {
                return false;
            }
        } catch (InterruptedException e) {
            throw new IndexerInterruptedException("Interrupted while waiting.");
        }
        return true;
    }

    /**
     * Blocks without limit until a final state is reached; enqueueSuccess alone only opens the
     * first latch.
     */
    @Override
    public void waitForIndexingToComplete() throws IndexerInterruptedException {
        try {
            enqueueLatch.await();
            indexingLatch.await();
        } catch (InterruptedException e) {
            throw new IndexerInterruptedException("Interrupted while waiting.");
        }
    }


    /**
     * Refused only after ERROR or INDEXED_WITH_ERRORS. Repeating it after INDEXED is harmless,
     * because counting down an open latch does nothing. Opens both latches, since a request can be
     * indexed without enqueueSuccess ever being reported.
     */
    @Override
    public synchronized void indexingSuccess() {
        if (!requestState.equals(RequestStatus.State.ERROR)
                && !requestState.equals(State.INDEXED_WITH_ERRORS)) {
            requestState = RequestStatus.State.INDEXED;
            enqueueLatch.countDown();
            indexingLatch.countDown();
        } else {
            LOGGER.debug("Trying to mark as indexed when status is error or partial success.");
        }
    }

    /**
     * Refused after ERROR or INDEXED, and a repeat call replaces the stored cause. A null cause is
     * accepted and leaves getIndexerError returning null unless an enqueue error exists.
     */
    @Override
    public synchronized void indexingPartialSuccess(Throwable cause) {
        if (!requestState.equals(RequestStatus.State.ERROR)
                && !requestState.equals(RequestStatus.State.INDEXED)) {
            requestState = State.INDEXED_WITH_ERRORS;
            indexingThrowable = cause;
            enqueueLatch.countDown();
            indexingLatch.countDown();
        } else {
            LOGGER.debug("Trying to mark as partially indexed when status is error or success.", cause);
        }
    }

    /**
     * Refused after INDEXED or INDEXED_WITH_ERRORS. A repeat call while already ERROR replaces the
     * stored cause.
     */
    @Override
    public synchronized void indexingError(Throwable cause) {
        Preconditions.checkArgumentNotNull(cause, "cause");
        if (!requestState.equals(RequestStatus.State.INDEXED)
                && !requestState.equals(State.INDEXED_WITH_ERRORS)) {
            requestState = RequestStatus.State.ERROR;
            indexingThrowable = cause;
            enqueueLatch.countDown();
            indexingLatch.countDown();
        } else {
            LOGGER.debug("Trying to mark as indexed when status is success or partial success.", cause);
        }
    }

    /**
     * Ignored without logging once any final state is set, so a late enqueue report cannot move a
     * finished request back to ENQUEUED. It opens only the enqueue latch, so indexing waiters stay
     * blocked.
     */
    @Override
    public synchronized void enqueueSuccess() {
        if (!requestState.equals(RequestStatus.State.INDEXED)
                && !requestState.equals(State.INDEXED_WITH_ERRORS)
                && !requestState.equals(RequestStatus.State.ERROR)) {
            requestState = RequestStatus.State.ENQUEUED;
            enqueueLatch.countDown();
        }
    }

    /**
     * Accepted from SUBMITTED or ERROR. After ENQUEUED or either indexed state it throws
     * IllegalStateException, where the indexing methods only log. Both latches open, so indexing
     * waiters are released too.
     */
    @Override
    public synchronized void enqueueError(Throwable cause) {
        Preconditions.checkArgumentNotNull(cause, "cause");
        if (!requestState.equals(RequestStatus.State.INDEXED)
                && !requestState.equals(State.INDEXED_WITH_ERRORS)
                && !requestState.equals(RequestStatus.State.ENQUEUED)) {
            requestState = RequestStatus.State.ERROR;
            enqueueThrowable = cause;
            enqueueLatch.countDown();
            indexingLatch.countDown();
        } else {
            throw new IllegalStateException("Trying to mark as error when status is already " + requestState
                    + " for " + recordKey + " " + updateId + ".", cause);
        }
    }

    /**
     * SUBMITTED and ENQUEUED count as unfinished; the other three states are final.
     */
    @Override
    public boolean hasFinished() {
        return requestState.equals(RequestStatus.State.INDEXED)
                || requestState.equals(State.INDEXED_WITH_ERRORS)
                || requestState.equals(RequestStatus.State.ERROR);
    }

    /**
     * Leaves out the state and throwables, so the text stays the same as the request progresses.
     */
    @Override
    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("requestType", requestType);
        builder.append("recordKey", recordKey);
        builder.append("updateId", updateId);
        return builder.toString();
    }
}
