/*
 * Represents adding one section of a record, identified by the record key plus the section id. Its
 * byte size comes from the RecordSizeCalculator, and setSizeToKeySize can reduce it to the size of
 * the key and section id alone. Hashing uses only the key, so every section of one record gets the
 * same hash, and equals tells the sections apart by section id.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman;

import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AddRecordSectionOperation extends BaseDoormanOperation {
  private final String sectionId;
  /**
   * An AtomicLong, so the value swapped in by setSizeToKeySize is visible to any thread reading
   * getDataSizeInBytes.
   */
  private final AtomicLong size = new AtomicLong();
  /**
   * Precomputed, so setSizeToKeySize works without the original section or the calculator.
   */
  private final long recordKeyAndSectionIdSize;

  public AddRecordSectionOperation(
      final RecordSection ingestRecordSection,
      final RecordSizeCalculator recordSizeCalculator) {
    super(new RecordKey(ingestRecordSection));
    Preconditions.checkArgumentNotNull(recordSizeCalculator, "recordSizeCalculator");
    sectionId = ingestRecordSection.getSectionId();
    size.set(recordSizeCalculator.calculateRecordSectionSizeInBytes(ingestRecordSection));
    recordKeyAndSectionIdSize = recordSizeCalculator.calculateRecordKeyAndSectionIdSizeInBytes(
        new RecordKey(ingestRecordSection), ingestRecordSection.getSectionId());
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
    // For example, an add of section "a" of key K equals an add or section delete for K and "a",
    // but not one for K and "b".
    if (obj instanceof AddRecordSectionOperation) {
      AddRecordSectionOperation rhs = (AddRecordSectionOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).
          append(getRecordSectionId(), rhs.getRecordSectionId()).isEquals();
    } else if (obj instanceof DeleteRecordOperation) {
      DeleteRecordOperation rhs = (DeleteRecordOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).isEquals();
    } else if (obj instanceof DeleteRecordSectionOperation) {
      DeleteRecordSectionOperation rhs = (DeleteRecordSectionOperation) obj;
      return new EqualsBuilder().append(getRecordKey(), rhs.getRecordKey()).
          append(getRecordSectionId(), rhs.getRecordSectionId()).isEquals();
    }
    
    // A whole-record add never equals a section add, even with the same key.
    return false;
  }
  
  @Override
  public String toString() {
    return new ToStringBuilder(this).append("recordKey", getRecordKey()).
        append("sectionId", sectionId).toString();
  }
  
  @Override
  public long getDataSizeInBytes() {
    return size.get();
  }

  
  @Override
  public void setSizeToKeySize() {
    size.set(recordKeyAndSectionIdSize);
  }
}
