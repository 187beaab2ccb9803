package com.ibm.dataexplorer.bigsearch;

import java.util.concurrent.TimeUnit;

/**
 * Provides the status of the indexing request. This interface allows waiting for the completion of the request and
 * obtaining its current state.
 */
@Deprecated
public interface RequestStatus
{
  /**
   * Possible indexer request types.
   */
  @Deprecated
  enum Type
  {
    /** Type for requests to add or update a record. */
    ADD_OR_UPDATE_RECORD,

    /** Type for requests to add or update a record section. */
    ADD_OR_UPDATE_RECORD_SECTION,

    /** Type for requests to delete a record. */
    DELETE_RECORD;
  }

  /**
   * Possible indexer entity states.
   */
  @Deprecated
  enum State
  {
    /** Indicates that the entity has been submitted to indexer. */
    SUBMITTED,

    /** Indicates that the entity has been enqueued by indexer. */
    ENQUEUED,

    /** Indicates that the entity has been indexed. */
    INDEXED,

    /** Indicates that an error occurred while processing the entity. */
    ERROR;
  }

  /**
   * Contains type of this request.
   *
   * @return the type of this request.
   */
  @Deprecated
  Type getType();

  /**
   * Contains the record id.
   *
   * @return the identifier of the record of this request.
   */
  @Deprecated
  String getRecordId();

  /**
   * Contains the record type of this request.
   *
   * @return the type of the record of this request.
   */
  @Deprecated
  String getRecordType();

  /**
   * Contains the section Id of this request.
   *
   * @return the identifier of the section of this request.
   */
  @Deprecated
  String getSectionId();

  /**
   * Gets the current indexer state of the entity that corresponds to this request.
   *
   * @return the current state of this request
   */
  @Deprecated
  State getState();

  /**
   * Gets the indexer error, if the state of the request is {@link State#ERROR}.
   *
   * @return the indexer error encountered when processing this request.
   */
  @Deprecated
  IndexerError getIndexerError();

  /**
   * Waits at most the given time for indexing of this request to complete.
   *
   * @param timeout maximum time to wait for completion of the request.
   * @param timeUnit unit of time for measuring the timeout value.
   * @return true if indexing of the request completed, false otherwise.
   * @throws IndexerInterruptedException if waiting is interrupted.
   */
  @Deprecated
  boolean waitForIndexingToComplete(long timeout, TimeUnit timeUnit) throws IndexerInterruptedException;

  /**
   * Waits until indexing of this request has completed, either successfully or with an error.
   *
   * @throws IndexerInterruptedException if waiting is interrupted.
   */
  @Deprecated
  void waitForIndexingToComplete() throws IndexerInterruptedException;
}
