/*
 * Turns one record section into a field-level update for the enqueue batch, built in full in the
 * constructor so later batch calls only hand over the prepared object. The base constructor checks
 * the task id, status and section and derives the record key from the section. This class then
 * keys the update by the record's type and id, tags it with the section id, and records the
 * section's byte size.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks;

import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityUtils;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.model.FieldUpdate;
import com.vivisimo.gelato.velocityapi.model.VelocityBinaryData;
import com.vivisimo.gelato.velocityapi.model.VelocityField;

import java.util.Collection;

/**
 * Enqueue task.
 *
 */
public class AddOrUpdateFieldsEnqueueTask extends BaseEnqueueTask {
  private final String updateId;
  private final FieldUpdate fieldUpdate;
  private final long size;

  public AddOrUpdateFieldsEnqueueTask(final String taskId, final InternalRequestStatus status,
      final RecordSection recordSection, final RecordSizeCalculator recordSizeCalculator) {
    // Runs before any getter on recordSection, so a null section fails the base precondition
    // instead of throwing on getSectionId.
    super(taskId, status, recordSection);
    updateId = recordSection.getSectionId();
    // Computed once here; getDataSizeInBytes returns this fixed value for the life of the task.
    size = recordSizeCalculator.calculateRecordSectionSizeInBytes(recordSection);
    final String vseKey =
        VelocityUtils.createRecordVseKey(recordSection.getRecordType(), recordSection.getRecordId());
    final Collection<VelocityField> convertedFields =
        VelocityUtils.convertFields(recordSection.getFields());
    final Collection<VelocityBinaryData> velocityBinaryData =
        VelocityUtils.adaptBinaryData(recordSection.getBinaryEncodedData());
    // The section id serves as the update id, so each section of the same record becomes its own
    // field update under one shared record key.
    final FieldUpdate.Builder fieldUpdateBuilder = new FieldUpdate.Builder(vseKey, updateId)
        .addVelocityFields(convertedFields)
        .addBinaryData(velocityBinaryData)
        .namespace(recordSection.getRecordType())
        .contentType(recordSection.getContentType());
    fieldUpdate = fieldUpdateBuilder.build();
  }

  public String getUpdateId() {
    return updateId;
  }

  @Override
  public void addToEnqueueBatch(final EnqueueBatch enqueueBatch, final String enqueueId) {
    enqueueBatch.addBatchable(enqueueId, fieldUpdate);
  }

  @Override
  public long getDataSizeInBytes() {
    return size;
  }
}
