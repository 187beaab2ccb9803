/*
 * Holds what every enqueue task shares: a task id, the request status it reports to, and the key
 * of the record it acts on. Each of the three constructors rejects null arguments and then reduces
 * its input, a key, a record or a record section, to a RecordKey, so subclasses and getters see
 * one form. The id and type getters read from that key. Every enqueue and indexing callback is
 * forwarded unchanged to the status object, so tasks built with the same status all report into
 * it.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Base enqueue task.
 *
 */
public abstract class BaseEnqueueTask implements EnqueueTask {
  /**
   * Shared with the caller rather than copied; this task's outcomes are recorded only through this
   * object.
   */
  private final InternalRequestStatus status;
  private final String taskId;
  private final RecordKey recordKey;

  public BaseEnqueueTask(final String taskId, final InternalRequestStatus status,
      final RecordKey recordKey) {
    Preconditions.checkArgumentNotNull(taskId, "taskId");
    Preconditions.checkArgumentNotNull(status, "status");
    Preconditions.checkArgumentNotNull(recordKey, "recordKey");

    this.status = status;
    this.taskId = taskId;
    this.recordKey = recordKey;
  }

  public BaseEnqueueTask(final String taskId, final InternalRequestStatus status,
      final Record record) {
    Preconditions.checkArgumentNotNull(taskId, "taskId");
    Preconditions.checkArgumentNotNull(status, "status");
    Preconditions.checkArgumentNotNull(record, "record");

    this.status = status;
    this.taskId = taskId;
    // Only the record's identity is kept here; the converted payload and size live in the
    // subclass.
    recordKey = new RecordKey(record);
  }

  public BaseEnqueueTask(final String taskId, final InternalRequestStatus status,
      final RecordSection recordSection) {
    Preconditions.checkArgumentNotNull(taskId, "taskId");
    Preconditions.checkArgumentNotNull(status, "status");
    Preconditions.checkArgumentNotNull(recordSection, "recordSection");

    this.status = status;
    this.taskId = taskId;
    recordKey = new RecordKey(recordSection);
  }

  @Override
  public String getRecordId() {
    return recordKey.getId();
  }

  @Override
  public String getRecordType() {
    return recordKey.getType();
  }

  @Override
  public InternalRequestStatus getStatus() {
    return status;
  }

  @Override
  public String getTaskId() {
    return taskId;
  }

  /**
   * Each callback below is a plain pass-through; any state change or ordering rule belongs to
   * InternalRequestStatus.
   */
  @Override
  public void indexingSuccess() {
    status.indexingSuccess();
  }

  @Override
  public void indexingPartialSuccess(final Throwable cause) {
    status.indexingPartialSuccess(cause);
  }

  @Override
  public void indexingError(final Throwable cause) {
    status.indexingError(cause);
  }

  @Override
  public void enqueueSuccess() {
    status.enqueueSuccess();
  }

  @Override
  public void enqueueError(final Throwable cause) {
    status.enqueueError(cause);
  }

  /**
   * Prints the id, key and status, but not the payload or size held by subclasses.
   */
  @Override
  public String toString() {
    final ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("taskId", taskId);
    builder.append("recordKey", recordKey);
    builder.append("status", status);
    return builder.toString();
  }

}
