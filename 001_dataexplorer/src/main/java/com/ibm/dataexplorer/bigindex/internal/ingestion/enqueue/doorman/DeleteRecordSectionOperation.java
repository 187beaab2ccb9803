/*
 * Represents deleting one section of a record, identified by key and section id and sized once by
 * calculateRecordKeyAndSectionIdSizeInBytes. It equals a whole-record delete of the same key. It
 * equals a section add or delete only when both key and section id match, and whole-record adds
 * never equal it.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman;

import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DeleteRecordSectionOperation extends BaseDoormanOperation {
  private final String sectionId;
  private final long size;

  public DeleteRecordSectionOperation(
      final RecordKey recordKey,
      final String sectionId,
      final RecordSizeCalculator recordSizeCalculator) {
    super(recordKey);
    Preconditions.checkArgumentNotNull(recordSizeCalculator, "recordSizeCalculator");
    // The section id is not checked. EqualsBuilder treats two null ids as equal.
    this.sectionId = sectionId;
    size = recordSizeCalculator.calculateRecordKeyAndSectionIdSizeInBytes(recordKey, sectionId);
  }

  public String getRecordSectionId() {
    return sectionId;
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(getRecordKey()).toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof DoormanOperation)) {
      return false;
    }
    // A whole-record delete matches on key alone, whatever this section id is.
    if (obj instanceof DeleteRecordOperation) {
      DeleteRecordOperation rhs = (DeleteRecordOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).isEquals();
    } else if (obj instanceof AddRecordSectionOperation) {
      AddRecordSectionOperation rhs = (AddRecordSectionOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).
          append(getRecordSectionId(), rhs.getRecordSectionId()).isEquals();
    } else if (obj instanceof DeleteRecordSectionOperation) {
      DeleteRecordSectionOperation rhs = (DeleteRecordSectionOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).
          append(getRecordSectionId(), rhs.getRecordSectionId()).isEquals();
    }
    
    return false;
  }
  
  @Override
  public String toString() {
    return new ToStringBuilder(this).append("recordKey", getRecordKey()).
        append("sectionId", sectionId).toString();
  }
  
  @Override
  public long getDataSizeInBytes() {
    return size;
  }

  /**
   * Left empty because the size already covers only key and section id, the value a section add
   * falls back to.
   */
  @Override
  public void setSizeToKeySize() {
    //do nothing
  }
}
