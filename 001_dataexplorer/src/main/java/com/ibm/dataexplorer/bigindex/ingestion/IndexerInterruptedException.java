package com.ibm.dataexplorer.bigindex.ingestion;

/**
 * This exception applies to callbacks which indicate to users
 * that an indexing operation was interrupted before the data 
 * record could be indexed.
 * <p>
 * Callers can be in three states without this data actually having
 * been stored:
 * <ul>
 * <li>Ignorance about the state</li>
 * <li>Knowledge that the operation failed</li>
 * <li>Knowledge that the operation succeeded</li>
 * </ul>
 */
public class IndexerInterruptedException extends IndexerException {
  /**
   * Declared by every enqueue and wait method of Indexer and CallbackIndexer. It adds no fields
   * beyond its superclass.
   */
  private static final long serialVersionUID = 1L;

  public IndexerInterruptedException() {
    super();
  }

  public IndexerInterruptedException(String message) {
    super(message);
  }

  /**
   * With only a cause, the message becomes cause.toString(), or null when the cause is null.
   */
  public IndexerInterruptedException(Throwable t) {
    super(t);
  }

  public IndexerInterruptedException(String message, Throwable t) {
    super(message, t);
  }
}
