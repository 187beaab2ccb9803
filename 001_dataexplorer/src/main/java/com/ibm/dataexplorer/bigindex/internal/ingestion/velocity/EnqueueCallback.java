package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.vivisimo.gelato.velocityapi.collection.EnqueueResponseDetail;

/**
 * Implementations receive the outcome of an enqueue. A failure report names the target store and
 * carries a message as well as the task.
 */
public interface EnqueueCallback {

  /**
   * Called when an enqueue call succeeds.
   * @param enqueueTask the task that contains the enqueued results
   */
  void enqueueSuccess(EnqueueTask enqueueTask);

  /**
   * Called when an enqueue fails.
   *
   * @param clusterCollectionStoreName the name of the cluster collection store that was enqueued to
   * @param enqueueResponseDetail get the enqueue details if they're available
   * @param enqueueTask the task that was being enqueued
   * @param message error message from the enqueue failure
   */
  void enqueueFailure(String clusterCollectionStoreName, EnqueueResponseDetail enqueueResponseDetail,
      EnqueueTask enqueueTask, String message);

}
