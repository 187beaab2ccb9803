package com.ibm.dataexplorer.bigindex.ingestion;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

/**
 * Indexers that use a passed in callback function for giving information rather
 * than returning a future.
 * 
 * @see DataIndexer
 */
public interface CallbackIndexer extends Closeable {
  /**
   * Adds a record to BigIndex for indexing. This method is non-blocking and
   * will return once the operation was successfully created. 
   * <p>
   * This methods does <strong>not</strong> means the operation succeeded. 
   * If users do not receive an exception, their method was successfully created. 
   * To get the status of this indexing operation, use the supplied 
   * {@link IndexerCallback}.
   * <p>
   * If users indexing the exact same record (i.e. same type and id), this 
   * operation will delete the previously indexed record with that data and 
   * replace it with the newly supplied record.
   * <p>
   * Correcting user issues as whether or not a given {@link Indexer} should 
   * be expecting a {@link Record} or {@link RecordSection} depending on how 
   * velocity is configured must be done on an input socket by input socket 
   * basis and should be handled manually by the users need not to be done 
   * by BigIndex. That is if a given input is expecting {@link RecordSection}, 
   * indexing a {@link Record} on that input will create an unrecoverable error 
   * which BigIndex can do nothing about.
   * 
   * @param record The record to add to BigIndex in order for indexer to
   *   consume. Must not be null. Must not be indexed by BigIndex before. 
   *   See {@link DataIndexer} for how to handle updating records that 
   *   have previously been indexed. Must be indexing a {@link Record} 
   *   and not a {@link RecordSection}. Please see the Doc for {@link Indexer}.
   * @param callback The debugging/logging callback for indexing operations using 
   *   this class. Information about the status of this particular indexing 
   *   operation can be given by calling methods on this interface. Must not be null.
   * @throws IndexerInterruptedException If the indexing operation fails to get the necessary 
   *   lock before indexing this record and the thread has been interrupted. 
   *   If this exception is thrown, then the record was not indexed. If this 
   *   operation was retried it is currently unknown whether or not the record 
   *   will be indexed. If this exception is thrown, users state about indexing 
   *   this record will not have been updated.
   * @throws IllegalArgumentException If the supplied {@link Record} data is too large.
   *   {@link Record#getAsJsonBytes()} may be useful for determining the size of
   *   records.
   */
  void addOrUpdateRecord(Record record, IndexerCallback callback) 
      throws IndexerInterruptedException;

  /**
   * Adds a record section to BigIndex for indexing. This method is non-blocking
   * and will return once the operation was successfully created. 
   * <p>
   * This methods does <strong>not</strong> means the operation succeeded. 
   * If users do not receive an exception, their method was successfully created. 
   * To get the status of this indexing operation, use the supplied 
   * {@link IndexerCallback}.
   * <p>
   * To repeat and restate in other words, a record section may exist 
   * successfully without the rest of it's record existing.
   * <p>
   * If users indexing the exact same section (i.e. same type, id and section 
   * id), this operation will delete the previously indexed section with that 
   * data and replace it with the newly supplied section.
   * <p>
   * Correcting user issues as whether or not a given {@link Indexer} should 
   * be expecting a {@link Record} or {@link RecordSection} depending on how 
   * velocity is configured must be done on an input socket by input socket 
   * basis. It should be handled manually and not done by BigIndex; so this
   * means that if a given input is expecting {@link Record}, indexing a 
   * {@link RecordSection} on that input will create an unrecoverable error 
   * which BigIndex can do nothing about.
   *  
   * @param recordSection The record section to add to BigIndex for indexing. 
   *   Must not be null. Must not be indexed by BigIndex before. See 
   *   {@link DataIndexer} for how to handle updating records that have 
   *   previously been indexed. Must be indexing a {@link RecordSection} 
   *   and not a {@link Record}. Please see the Doc for {@link Indexer}.
   * @param callback The debugging/logging callback for indexing operations using 
   *   this class. Information about the status of this particular indexing 
   *   operation can be given by calling methods on this interface. Must not be null.
   * @throws IndexerInterruptedException If the indexing operation fails to get 
   *   the necessary lock before indexing this record and the thread has been 
   *   interrupted. If this exception is thrown, then the record was not indexed. 
   *   If this operation was retried it is currently unknow whether or not the record 
   *   will be indexed. If this exception is thrown, users state about indexing this 
   *   record section will not have been updated.
   * @throws IllegalArgumentException If the record section data is too large.
   *   {@link RecordSection#getAsJsonBytes()} may be useful for determining
   *   the size of the section.
   */
  void addOrUpdateRecordSection(RecordSection recordSection, IndexerCallback callback)
      throws IndexerInterruptedException;

  /**
   * Deletes a record from Big Index. This method is non-blocking and will
   * return once the operation was successfully created. 
   * <p>
   * This methods does not necessarily mean the operation succeeded. If users 
   * do not receive an exception, their method was successfully 
   * created. To get the status of this indexing operation, use the supplied 
   * {@link IndexerCallback}.
   * <p>
   * If this deletion is successful, <strong>all</strong> information about
   * that record will be deleted. This includes all {@link RecordSection} 
   * sections belonging to this record.
   * 
   * @param type The type of the record to delete. Must not be null.
   * @param id The id of the record to delete. Must not be null. Record must be
   *   known to exist already. If a record's existence is uncertain, 
   *   {@link IndexingClientFactory#createIndexingClient(BigIndexConfigurationProvider)}
   *   should be used in order to query the id.
   * @param indexerCallback The debugging/logging callback for indexing operations using 
   *   this class. Information about the status of this particular indexing 
   *   operation can be given by calling methods on this interface. Must not be null.
   * @throws IndexerInterruptedException If the indexing operation fails to get the necessary 
   *   lock before indexing this record and the thread has been interrupted. If this 
   *   exception is thrown, then the record was not indexed. If this operation was retried
   *   it is currently unknown whether or not the record will be indexed. If this 
   *   exception is thrown, state about indexing this record will not have been updated.
   */
  public void deleteRecord(
      String type, String id, IndexerCallback indexerCallback) throws IndexerInterruptedException;

  /**
   * Deletes a section data section of a record in Big Index. This method is
   * non-blocking and will return once the operation was successfully
   * created.
   * <p>
   * This methods does not necessarily mean the operation succeeded. 
   * To get the status of this indexing operation, use the supplied 
   * {@link IndexerCallback}.
   * <p>
   * Please note that this delete is not atomic. That is this operation may
   * clobber over previously indexed section data. For example, if a user is
   * currently indexing section a and deleting it concurrently, section a may
   * still be indexed and stored after the delete has been applied. This is not
   * a problem for Record sections that have already been indexed as it is up 
   * to callers to maintain there own list of keys that they believe have been 
   * ingested. This is only a problem if users are indexing data from the time an
   * index request is enqueued to the time it has been indexed by BigIndex internally,
   * in which case it can be solved by subsequently rectifying BigIndex's 
   * output with the expected output. 
   * <p>
   * Correcting user issues as whether or not a given {@link Indexer} should 
   * be expecting a {@link Record} or {@link RecordSection} depending on how 
   * velocity is configured must be done on an input socket by input socket 
   * basis. It should be handled manually and not done by BigIndex; so this
   * means that if a given input is expecting {@link Record}, indexing a 
   * {@link RecordSection} on that input will create an unrecoverable error 
   * which BigIndex can do nothing about.
   * 
   * @param type The type of the record. Must not be null.
   * @param recordId The id of the record to delete. Must not be null. Record 
   *   and section must be known to exist already. If a record's existence 
   *   is uncertain, the underlying lucene store should be queried for that 
   *   record.
   * @param sectionId The id of the section to delete. All other sections
   *   belonging to the same record will not be affected. Must not be null. 
   *   Section must be known to exist already. If a record's existence is uncertain, 
   *   the underlying lucene store should be queried for that record.
   * @param indexerCallback The debugging/logging callback for indexing operations using 
   *   this class. Information about the status of this particular indexing 
   *   operation can be given by calling methods on this interface. Must not be null.
   * @throws IndexerInterruptedException If the indexing operation fails to get the necessary 
   *   lock before indexing this record and the thread has been interrupted. If this 
   *   exception is thrown, then the record was not indexed. If this operation was retried
   *   it is currently unknown whether or not the record will be indexed. If this 
   *   exception is thrown, state about indexing this record will not have been updated.
   */
  public void deleteRecordSection(String type, String recordId, String sectionId, 
      IndexerCallback indexerCallback) throws IndexerInterruptedException;
  
  /**
   * Block the current thread until all current indexing operations have completed. 
   * If an indexing operation fails, then this method may not return (thus far).
   * <p>
   * This method represents the same invariant as {@link CallbackIndexer#close()} but in 
   * in a more user-friendly and easier to understand fashion. After the supplied 
   * timeout expires callers may choose what to do.
   * <p>
   * Please note records/record sections which are being added by other clients 
   * may also complete during this time.
   * <p>
   * In addition please note that a single call to this method does not guarantee 
   * that all records you have queued up for indexing have been indexed. While 
   * these operations may have been <strong>started</strong> by the time the
   * method is executed, they may not have completed yet.
   * 
   * @param timeout The amount of time to wait before returning.
   * @param timeUnit The time unit in which the timeout is expressed. Must not be null.
   * @throws IndexerInterruptedException Thrown if the current thread has been interrupted or
   *   there is a larger problem with the indexing pool.
   * @return True if all indexing operations completed before the timeout elapsed and false
   *   if some are still running after the timeout elapsed.
   */
  boolean waitForAllIndexingToComplete(long timeout, TimeUnit timeUnit) 
      throws IndexerInterruptedException;
  
  /**
   * Block the current thread until all current indexing operations have completed. If 
   * an indexing operation fails, then this method will not return (thus far). 
   * Thus callers should exercise care calling this method. If there is the possiblity
   * that an indexing operation may not complete, then
   * {@link #waitForAllIndexingToComplete(long, TimeUnit)} should be used instead.
   * <p>
   * Please note records/record sections which are being added by other clients may also 
   * complete during this time.
   * <p>
   * In addition please note that a single call to this method does not guarantee 
   * that all records you have queued up for indexing have been indexed. While 
   * these operations may have been <strong>started</strong> by the time 
   * this method is executed, they may not have completed yet.
   * 
   * @throws IndexerInterruptedException Thrown if the current thread has been interrupted or
   *   there is a larger problem with the indexing pool.
   */
  void waitForAllIndexingToComplete() throws IndexerInterruptedException;

  /**
   * Call this method indicate that the Indexer has finished adding documents. It
   * will complete the current outstanding indexing operations and cleanup any
   * created resources that may be needed. It can be used explicitly or through
   * the use of a try block, if applicable.
   * <p>
   * Calling this method on an already closed {@link DataIndexer} will result 
   * in a no-op, but is not an error. 
   */
  @Override
  void close();
}
