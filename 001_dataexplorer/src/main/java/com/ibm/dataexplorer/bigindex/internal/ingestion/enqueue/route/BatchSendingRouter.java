/*
 * Drains a shared task queue, maps each task to a cluster store, and groups hot-tier tasks per
 * store in a CollectionQueues that is handed to the Batcher once the batch size is reached or the
 * flush deadline has passed. Tasks bound for a cold store, an unknown tier, or whose mapping
 * throws get an enqueue error and are removed from the bouncer. route is meant for periodic calls
 * and returns the next deadline plus a sleep capped at the routing rate, while flush sends
 * whatever is grouped regardless of size or time. The grouping object is swapped for a new one
 * after each send.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route;

import com.ibm.dataexplorer.bigindex.configuration.InconsistentModelException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.InternalIndexerRequestSizeAndUnit;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.TaskToClusterStoreMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.batch.Batcher;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.ibm.dataexplorer.bigindex.tier.BigIndexColdStoreEnqueueException;
import com.vivisimo.gelato.utils.LoggerUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;

public class BatchSendingRouter implements EnqueueTaskRouter {

  private static final Logger LOGGER = LoggerUtils.getLogger(BatchSendingRouter.class);

  /**
   * Milliseconds added to the current time after a flush to set the next flush deadline.
   */
  private final long jobBatchingRate;
  /**
   * Upper bound on the sleep returned to the caller between route calls, so new tasks are swept at
   * least this often.
   */
  private final long jobRoutingRate;

  private final Bouncer bouncer;
  private final TaskToClusterStoreMapper taskToClusterStoreMapper;
  private final Batcher batcher;
  private final ConcurrentLinkedQueue<EnqueueTask> queue;

  /**
   * Not final because a fresh instance replaces it after each non-empty flush.
   */
  private CollectionQueues collectionQueues;
  private final InternalIndexerRequestSizeAndUnit flushBatchRequestSizeAndUnit;

  public BatchSendingRouter(ConcurrentLinkedQueue<EnqueueTask> queue, Bouncer bouncer,
          Batcher batcher, TaskToClusterStoreMapper taskToClusterStoreMapper, long jobBatchingRate,
          long jobRoutingRate, InternalIndexerRequestSizeAndUnit flushBatchRequestSizeAndUnit) {
    this.jobBatchingRate = jobBatchingRate;
    this.jobRoutingRate = jobRoutingRate;

    this.queue = queue;
    this.batcher = batcher;
    this.bouncer = bouncer;
    this.taskToClusterStoreMapper = taskToClusterStoreMapper;
    this.flushBatchRequestSizeAndUnit = flushBatchRequestSizeAndUnit;

    collectionQueues = new CollectionQueues(flushBatchRequestSizeAndUnit);
  }

  @Override
  public void add(EnqueueTask task) {
    queue.add(task);
  }

  /**
   * This is the main routing logic used to batch tasks. It is meant to be called periodically. In
   * the enqueue system, it is called by a thread that sleep periodically.
   * 
   * @param nextFlush timestamp at which the batched data is due to be flushed
   * @return the next flush time and the time to sleep until then
   * @throws InterruptedException
   */
  public NextFlushAndSleepTime route(long nextFlush) throws InterruptedException {
    long newNextTimeToFlush = nextFlush;
    // The ConcurrentLinkedQueue iterator is weakly consistent, so tasks added during the sweep may
    // or may not be seen; unseen ones stay queued for the next call.
    Iterator<EnqueueTask> weakQueueIterator = queue.iterator();
    while (weakQueueIterator.hasNext()) {
      EnqueueTask task = weakQueueIterator.next();
      try {
        handleTask(task);
      } finally {
        // Removing in finally drops the task from the queue even if handling throws, so a failing
        // task is not retried on every sweep.
        weakQueueIterator.remove();
      }
      // Size is checked after every task, so several batches can be sent in one sweep and each
      // send pushes the deadline forward.
      if (collectionQueues.isReadyToFlush()) {

        LOGGER.debug("ThrottlingTaskBatcher reached batch size[{}].",
                flushBatchRequestSizeAndUnit.getRequestSize());
        newNextTimeToFlush = flushData();
      }
    }

    // Example: nextFlush 1000 and now 1200 send the batch and set the deadline to 1200 plus
    // jobBatchingRate.
    if (System.currentTimeMillis() > newNextTimeToFlush) {
      newNextTimeToFlush = flushData();
    }
    return getNextTime(newNextTimeToFlush);
  }

  public NextFlushAndSleepTime flush() throws InterruptedException {
    Iterator<EnqueueTask> weakQueueIterator = queue.iterator();
    while (weakQueueIterator.hasNext()) {
      EnqueueTask task = weakQueueIterator.next();
      try {
        handleTask(task);
      } finally {
        weakQueueIterator.remove();
      }
    }
    // flush anyways
    long nextTimeToFlush = flushData();
    return getNextTime(nextTimeToFlush);
  }

  private NextFlushAndSleepTime getNextTime(long nextTimeToFlush) {
    // Example: deadline 5000, now 4000, routing rate 500 gives a sleep of 500; a deadline already
    // past gives a negative sleep, which the caller treats as no sleep.
    long sleepTime = nextTimeToFlush - System.currentTimeMillis();
    sleepTime = Math.min(sleepTime, jobRoutingRate);

    return new NextFlushAndSleepTime(nextTimeToFlush, sleepTime);
  }

  private void handleTask(EnqueueTask task) {
    try {
      TaskToClusterStoreMapper.ClusterStoreDestination destination;

      // Mapping can throw InconsistentModelException or any other exception; both are caught below
      // and fail the task instead of stopping the sweep.
      destination = taskToClusterStoreMapper.mapToClusterStore(task);

      String clusterCollectionStoreName = destination.getClusterStoreName();
      TaskToClusterStoreMapper.Tier tier = destination.getClusterStoreTier();

      switch (tier) {
        case HOT:
          // task is good, add to queue
          LOGGER.debug("Router routed {} to [{}].", task, clusterCollectionStoreName);
          collectionQueues.addTask(clusterCollectionStoreName, task);
          break;

        case COLD:
          failTaskAndLog(task, new BigIndexColdStoreEnqueueException(
                  "Cannot enqueue to cold cluster store[" + clusterCollectionStoreName + "]."));
          break;

        default:
          failTaskAndLog(task, new IllegalStateException("Unknown tier state[" + tier + "]."));
          break;
      }
    } catch (InconsistentModelException e) {
      failTaskAndLog(task, e);
    } catch (Exception e) {
      failTaskAndLog(task, e);
    }
  }

  private void failTaskAndLog(EnqueueTask task, Exception e) {
    failTask(task, e);
    LOGGER.debug("Unable to route task[{}].", task, e);
  }

  private void failTask(EnqueueTask task, Exception e) {
    // A null task is skipped silently, so neither the error callback nor the bouncer is touched.
    if (task != null) {
      task.enqueueError(e);

      // remove from bouncer, assuming that the task has reached a terminal state
      if (!bouncer.remove(task.getTaskId())) {
        LOGGER.debug("Bouncer unable to remove task[{}].", task);
      }
    }
  }

  /**
   * 
   * @return System.currentTimeMillis() + {@link #jobBatchingRate}
   * @throws InterruptedException
   */
  private long flushData() throws InterruptedException {
    // An empty grouping is not sent, but the deadline still advances.
    if (collectionQueues.getSize() > 0) {
      // The Batcher gets the current instance; replacing it afterwards means this router never
      // adds to a batch it already handed over.
      batcher.flushData(collectionQueues);

      // reset size and queues
      collectionQueues = new CollectionQueues(flushBatchRequestSizeAndUnit);
    }
    // schedule next flush
    return System.currentTimeMillis() + jobBatchingRate;
  }

  /**
   * Immutable pair returned by route and flush: the flush deadline to pass back into route and the
   * milliseconds to wait first.
   */
  public static class NextFlushAndSleepTime {

    private final long nextFlushTime; // timestamp to flush the data
    private final long sleepTime; // MS to sleep until next flush (bounded by job routing rate)

    public NextFlushAndSleepTime(long nextFlushTime, long sleepTime) {
      this.nextFlushTime = nextFlushTime;
      this.sleepTime = sleepTime;
    }

    public long getNextFlushTime() {
      return nextFlushTime;
    }

    public long getSleepTime() {
      return sleepTime;
    }
  }

}
