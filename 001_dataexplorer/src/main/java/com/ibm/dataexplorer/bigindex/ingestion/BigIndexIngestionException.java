package com.ibm.dataexplorer.bigindex.ingestion;

/**
 * This exception occurs if there is a problem during the ingestion process,
 * such as the index service failing to index the record, or some form of
 * problem with supplied arguments, etc.
 */
public class BigIndexIngestionException extends RuntimeException {
  /**
   * Unchecked, so indexing calls need not declare it. The fixed serialVersionUID keeps the
   * serialized form stable across builds.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Create a base ingestion exception without any message or
   * underlying cause.
   */
  public BigIndexIngestionException() {
    super();
  }

  /**
   * Create a base ingestion exception.
   * 
   * @param message A message describing the error.
   */
  public BigIndexIngestionException(String message) {
    super(message);
  }

  /**
   * Create a base ingestion exception based on a more primitive exception.
   * 
   * @param t The cause of the error.
   */
  public BigIndexIngestionException(Throwable t) {
    // With only a cause, the message becomes cause.toString(), or null when the cause is null.
    super(t);
  }

  /**
   * Create a base ingestion exception based on a more primitive exception and
   * a more descriptive message.
   * 
   * @param message The message describing the error.
   * @param t The cause of the error.
   */
  public BigIndexIngestionException(String message, Throwable t) {
    super(message, t);
  }
}
