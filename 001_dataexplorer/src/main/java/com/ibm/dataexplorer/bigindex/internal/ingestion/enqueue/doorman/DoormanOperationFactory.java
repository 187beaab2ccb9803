/*
 * Builds each kind of doorman operation with the single RecordSizeCalculator given at
 * construction, so every operation from one factory is sized the same way. Records and sections
 * become adds, and a key, with or without a section id, becomes a delete.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;

public class DoormanOperationFactory {
  private final RecordSizeCalculator recordSizeCalculator;
  
  public DoormanOperationFactory(final RecordSizeCalculator recordSizeCalculator) {
    // Not checked here. Each operation's constructor checks it when that operation is created.
    this.recordSizeCalculator = recordSizeCalculator;
  }
  
  public DoormanOperation createRecord(Record ingestRecord) {
    return new AddRecordOperation(ingestRecord, recordSizeCalculator);
  }

  public DoormanOperation createRecordSection(RecordSection ingestRecordSection) {
    return new AddRecordSectionOperation(ingestRecordSection, recordSizeCalculator);
  }

  public DoormanOperation createDelete(RecordKey recordKey) {
    return new DeleteRecordOperation(recordKey, recordSizeCalculator);
  }

  public DoormanOperation createDeleteSection(RecordKey recordKey, String sectionId) {
    return new DeleteRecordSectionOperation(recordKey, sectionId, recordSizeCalculator);
  }
}
