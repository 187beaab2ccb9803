package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman.DoormanOperation;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Admits indexing operations while there is room for them: at most a number of operations, or of bytes, in
 * progress at once. An operation also waits while an operation it conflicts with (see the
 * {@link DoormanOperation} equality) on the same record or section is in progress, so that two operations on one
 * record are never sent out of order.
 * <p>
 * Calls nothing outside itself while holding its lock.
 */
public class Doorman {
    private final InternalIndexerRequestUnit requestUnit;
    private final long maximumSize;

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();
    private final Map<String, DoormanOperation> operations = Maps.newHashMap();
    private final ListMultimap<RecordKey, DoormanOperation> operationsByRecord = ArrayListMultimap.create();
    private long bytesInProgress = 0;
    private boolean shutdown = false;

    public Doorman(InternalIndexerRequestSizeAndUnit maximumInProgress) {
        Preconditions.checkArgumentNotNull(maximumInProgress, "maximumInProgress");
        this.requestUnit = maximumInProgress.getRequestUnit();
        this.maximumSize = maximumInProgress.getRequestSize();
    }

    /**
     * Blocks until the operation may go ahead, then counts it as in progress.
     *
     * @throws IllegalArgumentException if the operation is larger than the maximum number of bytes in progress
     * @throws IndexerInterruptedException if the thread is interrupted while waiting
     * @throws IllegalStateException if the doorman is shut down
     */
    public void add(String enqueueId, DoormanOperation operation) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotBlank(enqueueId, "enqueueId");
        Preconditions.checkArgumentNotNull(operation, "operation");
        final long size = operation.getDataSizeInBytes();
        if (requestUnit == InternalIndexerRequestUnit.BYTES && size > maximumSize) {
            throw new IllegalArgumentException("Operation[" + operation + "] of " + size
                    + " bytes is larger than the maximum in-progress data size of " + maximumSize + " bytes.");
        }

        lock.lock();
        try {
            while (!shutdown && (!hasRoomFor(size) || hasConflictWith(operation))) {
                changed.await();
            }
            if (shutdown) {
                throw new IllegalStateException("Doorman has been shut down.");
            }
            operations.put(enqueueId, operation);
            operationsByRecord.put(operation.getRecordKey(), operation);
            bytesInProgress += size;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IndexerInterruptedException("Interrupted while waiting to index " + operation + ".", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Ends an operation, making room for others.
     *
     * @return whether the operation was in progress
     */
    public boolean remove(String enqueueId) {
        lock.lock();
        try {
            final DoormanOperation operation = operations.remove(enqueueId);
            if (operation == null) {
                return false;
            }
            operationsByRecord.remove(operation.getRecordKey(), operation);
            bytesInProgress -= operation.getDataSizeInBytes();
            changed.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Counts an enqueued operation by the size of its key only, as its payload has left.
     *
     * @return whether the operation was in progress
     */
    public boolean setSizeToKeySize(String enqueueId) {
        lock.lock();
        try {
            final DoormanOperation operation = operations.get(enqueueId);
            if (operation == null) {
                return false;
            }
            final long sizeBefore = operation.getDataSizeInBytes();
            operation.setSizeToKeySize();
            bytesInProgress -= sizeBefore - operation.getDataSizeInBytes();
            changed.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Blocks until no operation is in progress.
     */
    public void waitUntilEmpty() throws IndexerInterruptedException {
        lock.lock();
        try {
            while (!operations.isEmpty()) {
                changed.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IndexerInterruptedException("Interrupted while waiting for indexing to complete.", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Blocks until no operation is in progress or the timeout elapses.
     *
     * @return true if no operation is in progress, false if the timeout elapsed first
     */
    public boolean waitUntilEmpty(long timeout, TimeUnit timeUnit) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
        long nanosLeft = timeUnit.toNanos(timeout);
        lock.lock();
        try {
            while (!operations.isEmpty()) {
                if (nanosLeft <= 0) {
                    return false;
                }
                nanosLeft = changed.awaitNanos(nanosLeft);
            }
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IndexerInterruptedException("Interrupted while waiting for indexing to complete.", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Refuses further operations; callers waiting in {@link #add(String, DoormanOperation)} get an
     * IllegalStateException.
     */
    public void shutdown() {
        lock.lock();
        try {
            shutdown = true;
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private boolean hasRoomFor(long size) {
        if (requestUnit == InternalIndexerRequestUnit.BYTES) {
            return bytesInProgress + size <= maximumSize;
        }
        return operations.size() < maximumSize;
    }

    private boolean hasConflictWith(DoormanOperation operation) {
        for (DoormanOperation inProgress : operationsByRecord.get(operation.getRecordKey())) {
            if (inProgress.equals(operation)) {
                return true;
            }
        }
        return false;
    }
}
