/*
 * Holds the RecordKey shared by every doorman operation. Subclasses supply their size and equality
 * themselves.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman;

import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.vivisimo.gelato.utils.Preconditions;

public abstract class BaseDoormanOperation implements DoormanOperation {

  private final RecordKey recordKey;
  
  public BaseDoormanOperation(final RecordKey recordKey) {
    Preconditions.checkArgumentNotNull(recordKey, "recordKey");
    
    this.recordKey = recordKey;
  }
  
  @Override
  public RecordKey getRecordKey() {
    return recordKey;
  }
}
