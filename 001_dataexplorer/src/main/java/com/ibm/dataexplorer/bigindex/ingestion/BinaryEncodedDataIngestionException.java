package com.ibm.dataexplorer.bigindex.ingestion;

/**
 * This exception occurs if there is a problem with binary encoded data records
 * during the ingestion process, such as when the index service failing to
 * index the record, or some form of problem with supplied arguments, etc.
 */
public class BinaryEncodedDataIngestionException extends
    BigIndexIngestionException {

  /**
   * A catch of BigIndexIngestionException also catches this, so place a handler for this type
   * first. Like its parent it is unchecked.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates this exception without any message or underlying cause.
   */
  public BinaryEncodedDataIngestionException() {
    super();
  }

  /**
   * Creates this exception.
   * 
   * @param message A message describing the error.
   */
  public BinaryEncodedDataIngestionException(String message) {
    super(message);
  }

  /**
   * Creates this exception based on a more primitive exception.
   * 
   * @param t The cause of the error.
   */
  public BinaryEncodedDataIngestionException(Throwable t) {
    // With only a cause, the message becomes cause.toString(), or null when the cause is null.
    super(t);
  }

  /**
   * Creates this exception based on a more primitive exception and a
   * more descriptive message.
   * 
   * @param message The message describing the error.
   * @param t The cause of the error.
   */
  public BinaryEncodedDataIngestionException(String message, Throwable t) {
    super(message, t);
  }

}
