/*
 * Removes one section of a stored record rather than the whole document, pairing the record key
 * with a section id. The delete is built once in the constructor from the record's type and id
 * plus the section id. Its size counts both the key and the section id.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks;

import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityUtils;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.model.DeleteFieldUpdate;

/**
 * Enqueue task.
 *
 */
public class DeleteRecordSectionEnqueueTask extends BaseEnqueueTask {
  private final String sectionId;
  private final DeleteFieldUpdate deleteRecordSection;
  private final long size;

  public DeleteRecordSectionEnqueueTask(final String taskId, final InternalRequestStatus status,
      final RecordKey recordKey, final String sectionId,
      final RecordSizeCalculator recordSizeCalculator) {
    super(taskId, status, recordKey);
    this.sectionId = sectionId;
    // The second argument mirrors the update id that AddOrUpdateFieldsEnqueueTask passes to
    // FieldUpdate, which is also the section id there.
    this.deleteRecordSection = new DeleteFieldUpdate(
        VelocityUtils.createRecordVseKey(recordKey.getType(), recordKey.getId()), sectionId);
    this.size =
        recordSizeCalculator.calculateRecordKeyAndSectionIdSizeInBytes(recordKey, sectionId);
  }

  /**
   * Exposed for callers; the payload and the size already include it.
   */
  public String getRecordSectionId() {
    return sectionId;
  }

  @Override
  public void addToEnqueueBatch(final EnqueueBatch enqueueBatch, final String enqueueId) {
    enqueueBatch.addBatchable(enqueueId, deleteRecordSection);
  }

  @Override
  public long getDataSizeInBytes() {
    return size;
  }

}
