package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.batch;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EnqueueQueue;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route.CollectionQueues;
import com.vivisimo.gelato.utils.LoggerUtils;

import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;

/**
 * Simple class that encapsulates the logic needed to batch ingestion 
 * requests to a collection.  Provides methods for queuing up work
 * and kicking off the actual send of the enqueue request.
 * 
 *
 */
public class Batcher {

  private static final Logger LOGGER = LoggerUtils.getLogger(Batcher.class);

  private final BatcherRunnable runnable;
  private final Thread batchingThread;

  public Batcher(final Bouncer bouncer, 
      final IndexerOptions dataIndexingOptions,
      final EnqueueQueue enqueueQueue) {

    this.runnable = new BatcherRunnable(bouncer, enqueueQueue);

    // Create a thread for the batcher
    ThreadFactory threadFactory = dataIndexingOptions.getThreadFactory();
    // Uses the options' thread factory when one is given. Otherwise it falls back to a plain
    // thread named "Job Batcher".
    if (threadFactory != null) {
      this.batchingThread = threadFactory.newThread(this.runnable);
    } else {
      this.batchingThread = new Thread(this.runnable, "Job Batcher");
    }
  }

  public void start() {
    LOGGER.debug("Batcher starting.");

    this.batchingThread.start();
  }

  /**
   * The order matters. Clear the flag first, then interrupt to break the blocking take(), then
   * join. If the interrupt came before the flag was cleared, the loop could go back to waiting for
   * work.
   */
  public void stop() {
    LOGGER.debug("Batcher stopped.");

    this.runnable.setAlive(false);
    this.batchingThread.interrupt();
    try {
      this.batchingThread.join();
    } catch (InterruptedException e) {
      // If this wait is interrupted, the batching thread may still be running when stop returns.
      LOGGER.error("Interrupted while joining on Batcher Thread", e);
    }
  }
  
  /** Adds some work to the queue for batch sending. */
  public void flushData(CollectionQueues collectionQueues) 
    throws InterruptedException {
    LOGGER.debug("Flushing data.");
    // May block until the previous set has been taken by the batching thread.
    this.runnable.addWork(collectionQueues);
  }

}
