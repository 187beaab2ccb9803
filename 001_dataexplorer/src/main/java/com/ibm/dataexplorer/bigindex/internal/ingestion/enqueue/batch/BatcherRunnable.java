package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.batch;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EnqueueQueue;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route.CollectionQueues;

/**
 * The runnable for the batcher that repeatedly sends the work added
 * to its batch sender while it is alive.
 * 
 *
 */
public class BatcherRunnable implements Runnable {

  private final BatchSender batchSender;
  /**
   * Checked before each batch and cleared by Batcher.stop().
   */
  public boolean isAlive = true;

  public BatcherRunnable(Bouncer bouncer, EnqueueQueue enqueueQueue) {
    this.batchSender = new BatchSender(enqueueQueue, bouncer);
  }

  /** Adds some work to the queue for batch sending. */
  public void addWork(CollectionQueues collectionQueues) throws InterruptedException {
    this.batchSender.addWork(collectionQueues);
  }

  public void setAlive(boolean isAlive) {
    this.isAlive = isAlive;
  }

  @Override
  public void run() {
    // Each pass sends at most one set. trySendBatch catches its own exceptions, so the loop only
    // exits when isAlive is false.
    while (this.isAlive) {
      this.batchSender.trySendBatch();
    }
  }

}
