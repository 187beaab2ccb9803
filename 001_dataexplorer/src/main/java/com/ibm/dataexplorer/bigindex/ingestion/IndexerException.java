package com.ibm.dataexplorer.bigindex.ingestion;

/**
 * An exception thrown by the Indexer through the Indexer API, or produced during
 * processing. For errors that do not fail an entire request, see {@link IndexerError}.
 */
public class IndexerException extends BigIndexIngestionException {
  private static final long serialVersionUID = 1L;

  public IndexerException() {
    super();
  }

  public IndexerException(String message) {
    super(message);
  }

  public IndexerException(Throwable t) {
    super(t);
  }

  public IndexerException(String message, Throwable t) {
    super(message, t);
  }
}
