package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.batch;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EnqueueJob;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EnqueueQueue;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route.CollectionQueues;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.vivisimo.gelato.utils.LoggerUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;

/**
 * Batch sender attempts to batch a set of work that came from the route queue.
 *
 */
public class BatchSender {
  private static final Logger LOGGER = LoggerUtils.getLogger(BatchSender.class);

  private final Bouncer bouncer;
  private final EnqueueQueue enqueueQueue;

  /**
   * Capacity 1 means at most one set of collection queues waits here. A second addWork blocks
   * until the batcher thread has taken the first, which holds producers back.
   */
  private final BlockingQueue<CollectionQueues> blockingQueue 
    = new LinkedBlockingQueue<>(1);

  public BatchSender(final EnqueueQueue enqueueQueue, final Bouncer bouncer) {
    this.bouncer = bouncer;
    this.enqueueQueue = enqueueQueue;
  }

  /**
   * Records the error on the task's status, then releases it from the bouncer. Null tasks are
   * skipped. A failed removal is only logged at debug level.
   */
  private void failTask(EnqueueTask task, Exception e) {
    if (task != null) {
      InternalRequestStatus status = task.getStatus();
      status.enqueueError(e);

      if(!bouncer.remove(task.getTaskId())) {
        LOGGER.debug("Bouncer unable to remove task[{}].", task);
      }
    }
  }

  /** Adds some work to the queue for batch sending. */
  public void addWork(CollectionQueues collectionQueues) throws InterruptedException {
    // Blocks while an earlier set is still waiting. Throws InterruptedException if the caller is
    // interrupted during the wait.
    blockingQueue.put(collectionQueues);
  }

  /** 
   * Takes some work off of the queue and submits its enqueue jobs
   * to the enqueue queue.
   */
  public void trySendBatch() {
    // Handles exactly one set per call and blocks in take() until one arrives. Batcher.stop()
    // interrupts that wait after clearing the alive flag, so the run loop then ends.
    try {

      // Wait for the next set of collection queues to send.
      CollectionQueues collectionQueues = blockingQueue.take();

      // Turn the CollectionQueues into enqueue jobs.
      Collection<EnqueueJob> enqueueJobs = collectionQueues.drainEnqueueJobs();
      LOGGER.debug("Batcher found {} jobs to enqueue:", enqueueJobs.size());

      for (EnqueueJob enqueueJob : enqueueJobs) {
        // Each job gets its own try, so one failed submit fails only that job's tasks and the
        // remaining jobs are still submitted.
        try {
          enqueueQueue.submitEnqueueJob(enqueueJob);
        } catch (final Exception e) {
          // mark job as failed then remove from bouncer
          List<EnqueueTask> tasks = enqueueJob.getEnqueueTasks();
          for (EnqueueTask task : tasks) {
            failTask(task, e);
          }
          
          LOGGER.error("Exception in Job Batcher while submitting EnqueueJob.", e);
        }
      }
      
    } catch(InterruptedException ie) {
      // interrupted on shutdown, so just pass.
    } catch(Exception e) {
      // Swallowed rather than rethrown, so BatcherRunnable's loop keeps running after an
      // unexpected error.
      LOGGER.error("Unexpected exception in Job Batcher.", e);
    }
  }

}
