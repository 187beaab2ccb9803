package com.ibm.dataexplorer.bigindex.ingestion;

/**
 * This interface represents a callback interface for users
 * to receive errors and information from the index services.
 * <p>
 * In addition this interface is necessary so that callbacks such 
 * as the one with a given record can be hooked to perform arbitrary 
 * actions that require the original document (i.e. callbacks 
 * that won't inherently receive the data). These callbacks include 
 * creating "dead letter hives" or backing up records/index requests 
 * and applying them at a later time.
 * <p>
 * Implementers should exercise care that their callbacks do not throw
 * exceptions and also that they complete quickly. Thread resources used 
 * by the underlying indexer are given to the callback. If there is not 
 * an exception handler throwing an exception could potentially cause 
 * resource starvation leading to potential internal deadlocks and/or VM 
 * death. Users should be careful what else they do 
 * inside these methods.
 */
public interface IndexerCallback {
  /**
   * The request was enqueued in the velocity network and is waiting on
   * indexing operation to occur.
   * <p>
   * If an exception occurs during this method it will be swallowed and 
   * logged. This is so that exceptions from use-defined callbacks will 
   * not cause internal resource starvation. 
   */
  void enqueued(RequestStatus requestStatus);

  /**
   * The request has been indexed correctly.
   * <p>
   * If an exception occurs during this method it will be swallowed and 
   * logged. This is so that exceptions from use-defined callbacks will 
   * not cause internal resource starvation. 
   */
  void indexed(RequestStatus requestStatus);

  /**
   * Index was claimed to have been successful but some part of this
   * is unknown. Minimally {@link Record} objects will have the whole 
   * document indexed. Section indexing is unknown. This will occur if 
   * an index node claims to have indexed the data but it cannot be validated.
   * <p>
   * This state will not occur if the underlying velocity streams
   * are configured in such configurations that fail (or at least warn)
   * on partial indexing failures (i.e. if 1/100 sections fail, the entire 
   * indexing operation will be cancelled). Please note that some velocity
   * ingestion capabilities cannot be full disabled, but some can.
   * <p>
   * If an exception occurs during this method it will be swallowed and 
   * logged. This is so that exceptions from use-defined callbacks will 
   * not cause internal resource starvation. 
   */
  void indexedWithErrors(RequestStatus requestStatus);

  /**
   * The indexing call resulted in an exception occurring. It is unknown
   * if the data has been ingested or not. See {@link RequestStatus#attempts()}
   * for how many times the indexer has retries this indexing operation (if more
   * than one).
   * <p>
   * Callers should also note that this method does not mean that something 
   * is wrong with every single record. Rather something is wrong with a particular 
   * request. This may mean that velocity services are misconfigured or it may also 
   * mean that a batch of updates requests exceeded heap space on an Index node, 
   * or some other problem. 
   * <p>
   * If an exception occurs during this method it will be swallowed and 
   * logged. This is so that exceptions from use-defined callbacks will 
   * not cause internal resource starvation. 
   * 
   * @see DataIndexer#waitForAllIndexingToComplete(long, java.util.concurrent.TimeUnit)
   */
  void error(RequestStatus requestStatus);
}
