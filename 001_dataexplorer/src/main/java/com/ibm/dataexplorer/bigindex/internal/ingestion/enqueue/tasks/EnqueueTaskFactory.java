/*
 * Picks the enqueue task type for each ingestion operation: full record add or update, section add
 * or update, record delete, or section delete. The one RecordSizeCalculator given at construction
 * is handed to every task it creates. Each method forwards the caller's enqueue id as the task's
 * task id.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;

/**
 * Enqueue task factory.
 *
 */
public class EnqueueTaskFactory {
  /**
   * Every task created here computes its size with this calculator inside its own constructor.
   */
  private final RecordSizeCalculator recordSizeCalculator;

  public EnqueueTaskFactory(final RecordSizeCalculator recordSizeCalculator) {
    this.recordSizeCalculator = recordSizeCalculator;
  }

  public EnqueueTask createRecord(final String enqueueId, final InternalRequestStatus status,
      final Record record) {
    // The record's own id is passed as the update id, so the task's update id always equals its
    // record id.
    return new AddOrUpdateRecordEnqueueTask(enqueueId, status, record, record.getId(),
        recordSizeCalculator);
  }

  public EnqueueTask createRecordSection(final String enqueueId, final InternalRequestStatus status,
      final RecordSection recordSection) {
    // No separate update id is passed; the task takes its update id from the section.
    return new AddOrUpdateFieldsEnqueueTask(enqueueId, status, recordSection, recordSizeCalculator);
  }

  public EnqueueTask createDelete(final String enqueueId, final InternalRequestStatus status,
      final RecordKey recordKey) {
    return new DeleteRecordEnqueueTask(enqueueId, status, recordKey, recordSizeCalculator);
  }

  public EnqueueTask createDeleteSection(final String enqueueId,
      final InternalRequestStatus status, final RecordKey recordKey, final String sectionId) {
    return new DeleteRecordSectionEnqueueTask(enqueueId, status, recordKey, sectionId,
        recordSizeCalculator);
  }
}
