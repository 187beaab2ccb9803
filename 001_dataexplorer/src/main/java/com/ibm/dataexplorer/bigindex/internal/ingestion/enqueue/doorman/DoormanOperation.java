/*
 * Common contract: a record key used for matching, a byte size, and a way to shrink that size.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman;

import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;

/**
 * 
 * Base interface for the doorman operations
 */
public interface DoormanOperation {
  RecordKey getRecordKey();
  
  long getDataSizeInBytes();
  
  void setSizeToKeySize();
}
