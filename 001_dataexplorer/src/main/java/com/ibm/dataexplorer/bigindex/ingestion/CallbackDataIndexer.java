package com.ibm.dataexplorer.bigindex.ingestion;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.InternalIndexer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;

import java.util.concurrent.TimeUnit;

/**
 * The main class for indexing {@link Record}/{@link RecordSection} objects 
 * into BigIndex. 
 * <p>
 * Users should be careful not to add multiple records/sections with the same exact id.
 * For more information see the docs for
 * {@link #addOrUpdateRecord(Record, IndexerCallback) addOrUpdateRecord} or 
 * {@link #addOrUpdateRecordSection(RecordSection, IndexerCallback) addOrUpdateRecordSection}.
 * <p>
 * In addition multiple {@link CallbackDataIndexer} objects should not be created depending on the same 
 * underlying zookeeper cluster unless they have distinct indexer ids supplied in the constructor.
 * <p>
 * Please note this class must be {@link #close() closed} when users are done using it. Failure to 
 * do so may cause running threads to continue running after applications have finished.
 * <p>
 * This class is thread-safe and can be shared throughout a given application. In fact, users 
 * should try to limit the number of these objects according to their specific ingestion
 * use cases.
 * <p>
 * This class will remain <strong>open</strong> even if an index operation fails or has an 
 * exception thrown. Callers will have to check for errors with the callback interface
 * supplied in each method.
 * 
 * @see Record
 * @see RecordSection
 * @see RequestStatus
 * @see CallbackIndexer
 * @see IndexerCallback
 */
public class CallbackDataIndexer implements CallbackIndexer {
  /**
   * Every operation delegates to this one InternalIndexer. Its threads stay alive until close() is
   * called.
   */
  private final InternalIndexer internalIndexer;
  
  /**
   * Creates a prepopulated {@link CallbackDataIndexer} which is ready for use.
   * <p>
   * This method uses the default indexer ID which should <strong>only</strong> 
   * be used if a single instance of this indexer will exist. If this 
   * {@link Indexer} (or any other {@link Indexer} or {@link CallbackIndexer}) 
   * is going to be created again, then an explicit (and recommended unique indexer ID)
   * should be created with 
   * {@link #CallbackDataIndexer(BigIndexConfigurationProvider, IndexerOptions, String)}
   * 
   * @param configurationProvider The configuration provider for supplying 
   *   information to BigIndex. Must not be null.
   * @param indexerOptions The options used to control how indexing operations are performed.
   *   Example options include how many worker threads should be used for consumption of 
   *   index requests or for what kind of transactions are used for indexing operations.
   *   Must not be null.
   */
  public CallbackDataIndexer(BigIndexConfigurationProvider configurationProvider,
      IndexerOptions indexerOptions) {
    // The empty prefix is the default ID, so every indexer built with this constructor shares one
    // ID.
    this(configurationProvider, indexerOptions, "");
  }
  
  /**
   * Creates a prepopulated {@link CallbackDataIndexer} which is ready for use.
   * <p>
   * The {@link Indexer} co-ordinates with BigIndex to maintain the state of indexed
   * information. This means that a future indexer starting up with the exact same 
   * indexer ID will be able to <strong>resume</strong> where users left off. If this 
   * operation is not desired (i.e. because only a single indexer will exist) then 
   * {@link #CallbackDataIndexer(BigIndexConfigurationProvider, IndexerOptions)} can 
   * be used instead. Please note that if a single instance is made, then the indexer does not
   * need to have a unique ID.
   * 
   * @param configurationProvider The configuration provider for supplying 
   *   information to BigIndex. Must not be null.
   * @param indexerOptions The options used to control how indexing operations are performed.
   *   Example options include how many worker threads should be used for consumption of 
   *   index requests or for what kind of transactions are used for indexing operations.
   *   Must not be null.
   * @param uniqueIndexerIdPrefix A unique ID which will identify this and only this
   *   indexer. Future creations of indexers with this same indexer ID will resume 
   *   where previously created indexers left off. Must not be null. If uniqueness
   *   is unimportant, see {@link #CallbackDataIndexer(BigIndexConfigurationProvider, IndexerOptions)}. 
   */
  public CallbackDataIndexer(BigIndexConfigurationProvider configurationProvider,
      IndexerOptions indexerOptions, String uniqueIndexerIdPrefix) {
    internalIndexer = new InternalIndexer(configurationProvider, indexerOptions,
        uniqueIndexerIdPrefix);
    // Started during construction, so worker threads run as soon as the object exists. It must be
    // closed even if nothing is ever enqueued.
    internalIndexer.start();
  }
  
  @Override
  public void addOrUpdateRecord(Record record, IndexerCallback callback) throws IndexerInterruptedException {
    // Returns once the request is queued. Success or failure reaches the caller only through the
    // callback.
    internalIndexer.createRecordEnqueue(record, callback);
  }

  @Override
  public void addOrUpdateRecordSection(RecordSection recordSection, IndexerCallback callback) throws IndexerInterruptedException {
    internalIndexer.createRecordSectionEnqueue(recordSection, callback);
  }

  @Override
  public void deleteRecord(String type, String id, IndexerCallback indexerCallback) throws IndexerInterruptedException {
    // Type and id form the RecordKey. A section delete uses the same key plus its sectionId.
    internalIndexer.createDeleteEnqueue(new RecordKey(type, id), indexerCallback);
  }

  @Override
  public void deleteRecordSection(String type, String recordId,
      String sectionId, IndexerCallback indexerCallback) throws IndexerInterruptedException {
    // Only the named section is targeted; other sections under the same RecordKey are untouched.
    internalIndexer.createDeleteSectionEnqueue(new RecordKey(type, recordId),
        sectionId, indexerCallback);
  }
  
  @Override
  public boolean waitForAllIndexingToComplete(long timeout, TimeUnit timeUnit) 
      throws IndexerInterruptedException {
    // Returns false when the timeout elapses with work still in flight. It does not cancel that
    // work.
    return internalIndexer.waitForAllIndexingToComplete(timeout, timeUnit);
  }
  
  @Override
  public void waitForAllIndexingToComplete() throws IndexerInterruptedException {
    internalIndexer.waitForAllIndexingToComplete();
  }

  @Override
  public void close() {
    // Delegates shutdown. By the interface contract a second call is a no-op.
    internalIndexer.close();
  }



}
