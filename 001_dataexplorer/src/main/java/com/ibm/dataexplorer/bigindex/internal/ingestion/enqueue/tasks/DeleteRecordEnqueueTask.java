/*
 * Builds a whole-document delete for the enqueue batch from a record key alone, with no record
 * body needed. The delete is keyed by the record's type and id and built once in the constructor.
 * Its byte size, taken from the key, is what getDataSizeInBytes reports.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks;

import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityUtils;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.model.DeleteDocument;

/**
 * Enqueue task.
 *
 */
public class DeleteRecordEnqueueTask extends BaseEnqueueTask {
  private final DeleteDocument deleteDocument;
  private final long size;

  public DeleteRecordEnqueueTask(final String taskId, final InternalRequestStatus status,
      final RecordKey recordKey, final RecordSizeCalculator recordSizeCalculator) {
    super(taskId, status, recordKey);
    // Uses the same key call as the add and update tasks, so the delete names the document those
    // tasks write.
    this.deleteDocument =
        new DeleteDocument(VelocityUtils.createRecordVseKey(recordKey.getType(), recordKey.getId()));
    this.size = recordSizeCalculator.calculateRecordKeySizeInBytes(recordKey);
  }

  @Override
  public void addToEnqueueBatch(final EnqueueBatch enqueueBatch, final String enqueueId) {
    enqueueBatch.addBatchable(enqueueId, deleteDocument);
  }

  @Override
  public long getDataSizeInBytes() {
    return size;
  }

}
