package com.ibm.dataexplorer.bigindex.ingestion;

import com.vivisimo.gelato.utils.Preconditions;

/**
 * Represents an error that occurs during indexing operations.
 * <p>
 * The wrapped exception is set once at construction and never replaced.
 */
public class IndexerError {
  private final IndexerException exception;

  /**
   * Construct the {@link IndexerError} object so that it can be 
   * passed to callers.
   * 
   * @param exception The exception which caused the error. Must not be null.
   */
  public IndexerError(IndexerException exception) {
    // Rejecting null here means getIndexerException never returns null.
    Preconditions.checkArgumentNotNull(exception, "exception");
    this.exception = exception;
  }
  
  /**
   * @return The exception that caused this error. Will not be null.
   */
  public IndexerException getIndexerException() {
    return exception;
  }
}
