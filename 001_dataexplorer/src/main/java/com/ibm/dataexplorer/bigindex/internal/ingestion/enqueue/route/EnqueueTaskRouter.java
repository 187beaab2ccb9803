package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;

/**
 * Entry point for producers handing tasks to the routing thread.
 */
public interface EnqueueTaskRouter {

  /*
   * schedules an enqueue task to be batched
   */
  public void add(EnqueueTask task);

}
