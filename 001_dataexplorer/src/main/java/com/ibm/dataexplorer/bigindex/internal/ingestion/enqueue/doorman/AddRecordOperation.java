/*
 * Represents adding a whole record as an operation keyed by its RecordKey. It carries a byte size
 * from the RecordSizeCalculator, which setSizeToKeySize can later shrink to the size of the key
 * alone. Equality and hashing use only the key, so this add equals another add or a whole-record
 * delete of the same key.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AddRecordOperation extends BaseDoormanOperation {
  /**
   * An AtomicLong, so the smaller value stored by setSizeToKeySize is seen by any thread that
   * calls getDataSizeInBytes.
   */
  private final AtomicLong size = new AtomicLong();
  /**
   * Computed once here, so setSizeToKeySize needs neither the record nor the calculator later.
   */
  private final long recordKeySize;

  public AddRecordOperation(
      final Record ingestRecord,
      final RecordSizeCalculator recordSizeCalculator) {
    super(new RecordKey(ingestRecord));
    // The RecordKey for super is built from the record before the calculator is checked.
    Preconditions.checkArgumentNotNull(recordSizeCalculator, "recordSizeCalculator");
    size.set(recordSizeCalculator.calculateRecordSizeInBytes(ingestRecord));
    recordKeySize = recordSizeCalculator.calculateRecordKeySizeInBytes(new RecordKey(ingestRecord));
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
    // Only keys are compared. Section operations never equal a whole-record add, whatever their
    // key.
    if (obj instanceof AddRecordOperation) {
      final AddRecordOperation rhs = (AddRecordOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).isEquals();
    } else if (obj instanceof DeleteRecordOperation) {
      final DeleteRecordOperation rhs = (DeleteRecordOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).isEquals();
    }
    
    return false;
  }
  
  @Override
  public String toString() {
    return new ToStringBuilder(this).append("recordKey", getRecordKey()).toString();
  }
  
  @Override
  public long getDataSizeInBytes() {
    return size.get();
  }

  @Override
  public void setSizeToKeySize() {
    size.set(recordKeySize);
  }
}
