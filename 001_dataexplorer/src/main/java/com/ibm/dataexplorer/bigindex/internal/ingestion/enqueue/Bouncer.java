package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman.DoormanOperation;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout.EnqueueExpirer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout.EnqueueState;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.vivisimo.gelato.utils.Preconditions;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the requests in progress: the {@link Doorman} admits them, the {@link EnqueueExpirer} times out those
 * sent to the engine, and both let go of a request once it has ended.
 */
public class Bouncer {
    private final Doorman doorman;
    private final EnqueueExpirer enqueueExpirer;

    public Bouncer(Doorman doorman, EnqueueExpirer enqueueExpirer) {
        Preconditions.checkArgumentNotNull(doorman, "doorman");
        Preconditions.checkArgumentNotNull(enqueueExpirer, "enqueueExpirer");
        this.doorman = doorman;
        this.enqueueExpirer = enqueueExpirer;
    }

    /**
     * Blocks until the doorman admits the operation.
     */
    public void addToDoorman(String enqueueId, DoormanOperation operation) throws IndexerInterruptedException {
        doorman.add(enqueueId, operation);
    }

    /**
     * Starts the request timeout of a request sent to the engine.
     */
    public void addToExpirer(String enqueueId, InternalRequestStatus status) {
        enqueueExpirer.add(new EnqueueState(enqueueId, new WeakReference<>(status), System.currentTimeMillis()));
    }

    /**
     * The engine has taken the request: it is counted by the size of its key from now on.
     */
    public void enqueued(String enqueueId) {
        doorman.setSizeToKeySize(enqueueId);
    }

    /**
     * Ends a request.
     *
     * @return whether the doorman held it
     */
    public boolean remove(String enqueueId) {
        final boolean removed = doorman.remove(enqueueId);
        enqueueExpirer.remove(enqueueId);
        return removed;
    }

    public void waitForIndexingToComplete() throws IndexerInterruptedException {
        doorman.waitUntilEmpty();
    }

    public boolean waitForIndexingToComplete(long timeout, TimeUnit timeUnit) throws IndexerInterruptedException {
        return doorman.waitUntilEmpty(timeout, timeUnit);
    }

    public void shutdown() throws InterruptedException {
        doorman.shutdown();
        enqueueExpirer.shutdown();
    }
}
