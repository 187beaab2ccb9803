package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.id;

/**
 * Supplies the id used to track an enqueued task.
 */
public interface EnqueueIdGenerationStrategy {
  
  /**
   * @return random enqueue id (used for tracking task)
   */
  public String generateEnqueueId();
  
}
