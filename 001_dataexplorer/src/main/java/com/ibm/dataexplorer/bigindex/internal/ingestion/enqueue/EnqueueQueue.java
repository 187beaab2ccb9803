/*
 * Runs each submitted job on a fixed pool of indexing threads, where its tasks pass through three
 * steps in order. They are registered with the index verifier, their timeouts are started in the
 * bouncer's expirer, and they are sent to the engine. The send uses a callback built on the same
 * bouncer and verifier. Tasks whose status reads enqueued afterwards are shrunk to key size in the
 * doorman. After a failure, tasks still in the submitted state are failed and removed from the
 * bouncer, and also from the verifier if they were registered there.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.verify.IndexVerifier;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityEnqueueCallback;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityEnqueuer;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Sends enqueue jobs to the engine on a pool of indexing threads. Each job's requests are registered with the
 * index verifier, their request timeout started, and then they are sent; a request that cannot be sent is failed
 * and let go.
 */
public class EnqueueQueue {
    private static final Logger LOGGER = LoggerUtils.getLogger(EnqueueQueue.class);

    private final Bouncer bouncer;
    private final IndexVerifier indexVerifier;
    private final VelocityEnqueuer velocityEnqueuer;
    private final VelocityEnqueueCallback enqueueCallback;
    private final ExecutorService executorService;
    /**
     * The request timeout doubles as the wait allowed at shutdown for jobs still in flight.
     */
    private final long shutdownTimeoutInMs;

    public EnqueueQueue(Bouncer bouncer, IndexerOptions indexerOptions, IndexVerifier indexVerifier,
            VelocityEnqueuer velocityEnqueuer) {
        Preconditions.checkArgumentNotNull(bouncer, "bouncer");
        Preconditions.checkArgumentNotNull(indexerOptions, "indexerOptions");
        Preconditions.checkArgumentNotNull(indexVerifier, "indexVerifier");
        Preconditions.checkArgumentNotNull(velocityEnqueuer, "velocityEnqueuer");

        this.bouncer = bouncer;
        this.indexVerifier = indexVerifier;
        this.velocityEnqueuer = velocityEnqueuer;
        this.enqueueCallback = new VelocityEnqueueCallback(bouncer, indexVerifier);
        this.shutdownTimeoutInMs = indexerOptions.getRequestTimeoutInMs();

        ThreadFactory threadFactory = indexerOptions.getThreadFactory();
        // Without a factory from the options, threads get numbered names such as Enqueue Queue
        // Thread 0.
        if (threadFactory == null) {
            threadFactory = new ThreadFactoryBuilder().setNameFormat("Enqueue Queue Thread %d").build();
        }
        this.executorService = Executors.newFixedThreadPool(indexerOptions.getIndexingThreadCount(), threadFactory);
    }

    /**
     * Sends the job on an indexing thread.
     *
     * @throws java.util.concurrent.RejectedExecutionException if this queue has been shut down
     */
    public void submitEnqueueJob(final EnqueueJob enqueueJob) {
        Preconditions.checkArgumentNotNull(enqueueJob, "enqueueJob");
        // Returns at once; the job's outcome shows only through its tasks' statuses.
        executorService.execute(() -> enqueue(enqueueJob));
    }

    private void enqueue(EnqueueJob enqueueJob) {
        final String storeName = enqueueJob.getClusterCollectionStoreName();
        final List<EnqueueTask> tasks = enqueueJob.getEnqueueTasks();
        LOGGER.debug("EnqueueQueue sending {}.", enqueueJob);

        try {
            // If registration fails, nothing has been timed or sent yet, so the tasks are failed
            // with no store name and the verifier is not touched.
            indexVerifier.addEnqueueTasksToBeVerified(storeName, tasks);
        } catch (Exception e) {
            // the verifier is shut down, so it holds none of these
            failSubmittedTasks(tasks, e, null);
            return;
        }

        try {
            for (EnqueueTask task : tasks) {
                // Timeouts start before the send, so time spent in a send that blocks still counts
                // toward each request's timeout.
                bouncer.addToExpirer(task.getTaskId(), task.getStatus());
            }
            velocityEnqueuer.enqueueToVelocity(storeName, tasks, indexVerifier.getIndexerInstanceId(), enqueueCallback);
            for (EnqueueTask task : tasks) {
                // Only tasks whose status already reads enqueued after the send are counted by key
                // size; the others keep their full size in the doorman.
                if (task.getStatus().getState() == RequestStatus.State.ENQUEUED) {
                    bouncer.enqueued(task.getTaskId());
                }
            }
        } catch (Exception e) {
            LOGGER.error("Unexpected exception while sending {}.", enqueueJob, e);
            // Passing the store name lets the failure handling also drop these tasks from the
            // verifier, where they were registered.
            failSubmittedTasks(tasks, e, storeName);
        }
    }

    private void failSubmittedTasks(List<EnqueueTask> tasks, Exception cause, String verifiedStoreName) {
        for (EnqueueTask task : tasks) {
            // Tasks that already moved past submitted, for example those enqueued before the
            // exception, are skipped so their outcome is not overwritten.
            if (task.getStatus().getState() != RequestStatus.State.SUBMITTED) {
                continue;
            }
            // Each task is ended in its own try block, so one task that fails to end does not stop
            // the rest from being ended.
            try {
                task.enqueueError(cause);
                bouncer.remove(task.getTaskId());
                if (verifiedStoreName != null) {
                    indexVerifier.removeEnqueueIdToBeVerified(verifiedStoreName, task.getTaskId());
                }
            } catch (Exception e) {
                LOGGER.debug("EnqueueQueue failed to end task[{}].", task, e);
            }
        }
    }

    /**
     * Lets the jobs already submitted finish, waiting at most the request timeout, then stops the indexing threads.
     */
    public void shutdown() throws InterruptedException {
        executorService.shutdown();
        // If jobs are still running when the timeout elapses, shutdownNow interrupts them and
        // drops the jobs that had not started.
        if (!executorService.awaitTermination(shutdownTimeoutInMs, TimeUnit.MILLISECONDS)) {
            executorService.shutdownNow();
        }
    }
}
