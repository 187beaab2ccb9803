package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks;

import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.callbacks.EnqueueCallback;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.callbacks.IndexingCallback;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;

/**
 * Enqueue task.
 *
 */
public interface EnqueueTask extends IndexingCallback, EnqueueCallback {

  /**
   * Returns the task id. A unique id assigned to this task.
   *
   * @return Returns the task id. A unique id assigned to this task.
   */
  String getTaskId();

  /**
   * Returns the record id.
   *
   * @return Returns the record id.
   */
  String getRecordId();

  /**
   * Returns the record type.
   *
   * @return the record type.
   */
  String getRecordType();

  /**
   * Returns the task request status.
   *
   * @return the task request status.
   */
  InternalRequestStatus getStatus();

  /**
   * Adds the task payload to the batch.
   *
   * @param enqueueBatch an enqueue batch
   * @param enqueueID an enqueue ID.
   */
  void addToEnqueueBatch(EnqueueBatch enqueueBatch, String enqueueID);

  /**
   * Byte size worked out by RecordSizeCalculator when the task was built. The shown
   * implementations return a value fixed in their constructors.
   */
  long getDataSizeInBytes();
}
