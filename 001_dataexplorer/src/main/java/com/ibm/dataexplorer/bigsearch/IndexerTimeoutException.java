package com.ibm.dataexplorer.bigsearch;

/**
 * Exception indicating timeout during asynchronous indexing operation.
 */
@Deprecated
public class IndexerTimeoutException extends IndexerException
{
  /**
   * Fixed so instances serialized by one build can be read by another. Changing it makes earlier
   * serialized forms fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a new indexer timeout exception.
   */
  @Deprecated
  public IndexerTimeoutException()
  {
    // left blank intentionally
  }

  /**
   * Constructs a new indexer timeout exception with the specified detail message.
   *
   * @param message the detail message of this exception.
   */
  @Deprecated
  public IndexerTimeoutException(String message)
  {
    super(message);
  }

  /**
   * Constructs a new indexer timeout exception with the specified cause.
   *
   * @param t the cause of this exception.
   */
  @Deprecated
  public IndexerTimeoutException(Throwable t)
  {
    super(t);
  }

  /**
   * Constructs a new indexer timeout exception with the specified detail message and cause.
   *
   * @param message the detail message of this exception.
   * @param t the cause of this exception.
   */
  @Deprecated
  public IndexerTimeoutException(String message, Throwable t)
  {
    super(message, t);
  }
}
