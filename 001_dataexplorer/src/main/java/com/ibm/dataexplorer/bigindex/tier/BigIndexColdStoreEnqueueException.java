/*
 * Exception for cold-store enqueue failures that extends IndexerException, so any handler catching
 * IndexerException also catches it; each constructor forwards its message and cause unchanged to
 * the parent.
 */
package com.ibm.dataexplorer.bigindex.tier;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerException;

public class BigIndexColdStoreEnqueueException extends IndexerException {

  private static final long serialVersionUID = 1L;

  public BigIndexColdStoreEnqueueException() {
    super();
  }

  public BigIndexColdStoreEnqueueException(String message) {
    super(message);
  }

  public BigIndexColdStoreEnqueueException(Throwable cause) {
    super(cause);
  }

  public BigIndexColdStoreEnqueueException(String message, Throwable cause) {
    super(message, cause);
  }

}
