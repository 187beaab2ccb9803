/*
 * Turns a whole record into a document update for the enqueue batch, building it once in the
 * constructor. The base constructor checks the task id, status and record and derives the record
 * key. This class then requires an update id, computes the record's byte size, and converts the
 * record's fields and binary data into an update keyed by the record's type and id.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.model.DocumentUpdate;
import com.vivisimo.gelato.velocityapi.model.VelocityBinaryData;
import com.vivisimo.gelato.velocityapi.model.VelocityField;

import java.util.Collection;

/**
 * Enqueue task.
 *
 */
public class AddOrUpdateRecordEnqueueTask extends BaseEnqueueTask {
  private final String updateId;
  /**
   * Built once and passed as the same object on every addToEnqueueBatch call, so adding this task
   * to two batches adds one shared update twice.
   */
  private final DocumentUpdate documentUpdate;
  private final long size;

  public AddOrUpdateRecordEnqueueTask(final String taskId, final InternalRequestStatus status,
      final Record record, final String updateId, final RecordSizeCalculator recordSizeCalculator) {
    super(taskId, status, record);
    // Checked after super, so a null record is reported before a null update id.
    Preconditions.checkArgumentNotNull(updateId, "updateId");
    this.updateId = updateId;
    this.size = recordSizeCalculator.calculateRecordSizeInBytes(record);
    final String vseKey = VelocityUtils.createRecordVseKey(record.getType(), record.getId());
    final Collection<VelocityField> convertedFields =
        VelocityUtils.convertFields(record.getFields());
    final Collection<VelocityBinaryData> velocityBinaryData =
        VelocityUtils.adaptBinaryData(record.getBinaryEncodedData());
    // Unlike the field update, the document update is keyed only by the record key; updateId is
    // not passed to the builder and is kept only for getUpdateId.
    final DocumentUpdate.Builder documentUpdateBuilder = new DocumentUpdate.Builder(vseKey)
        .addVelocityFields(convertedFields)
        .addBinaryData(velocityBinaryData)
        .namespace(record.getType())
        .contentType(record.getContentType());
    documentUpdate = documentUpdateBuilder.build();
  }

  public String getUpdateId() {
    return updateId;
  }

  @Override
  public void addToEnqueueBatch(final EnqueueBatch enqueueBatch, final String enqueueId) {
    enqueueBatch.addBatchable(enqueueId, documentUpdate);
  }

  @Override
  public long getDataSizeInBytes() {
    return size;
  }
}
