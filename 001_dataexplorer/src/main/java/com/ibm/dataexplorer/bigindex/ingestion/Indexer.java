package com.ibm.dataexplorer.bigindex.ingestion;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

/**
 * Indexers are used to consume data and to index it into BigIndex. This class
 * represents all the operations which can be performed with data objects,
 * (i.e. records and record sections).
 * <p>
 * This class is the <strong>recommended</strong> method of indexing BigIndex
 * data. If users wish to work with callbacks they should see
 * {@link CallbackIndexer}.
 * <p>
 * The indexing operations performed by this object are mostly non-blocking in
 * the sense that they return a future but will queue up an indexing request
 * locally before returning. This does {@link RequestStatus#getStatus() not}
 * mean that the get request will not block, rather that the underlying
 * enqueuing operation will not block.
 * <p>
 * Users are highly encouraged to close indexers when finished with them so that
 * threads can be released. Failure to do so may result in resource leaks. If a
 * more granular cleanup control is required, users should see
 * {@link CallbackIndexer}.
 * <p>
 * As BigIndex is an eventually consistent system it is important to note in the
 * case of records and record sections that users want to get the most up-to-date
 * state of state of a record's state, a single record should be indexed (i.e. no
 * record sections). This record should include all needed denormalized data
 * (i.e. the amount of words in a document may be stored in a document to avoid
 * loading all sections. If this denormalization occurs
 * {@link #addOrUpdateRecordSection(RecordSection) addOrUpdaterecordSection}
 * will index the section with non-denormalized data. This is for performance
 * reasons.
 * <p>
 * If a given record section is added/updated and is expected to contain
 * denormalized data then it is recommended to then update the record as well
 * with other sections.
 * <p>
 * While an indexed structure is eventually consistent because of how sections
 * are indexed, if the {@link Record} document is updated so that the type and
 * the record's ID matches that of the section but with denormalized fields
 * falling out-of-sync with the section's fields, then a query which uses the
 * denormalized field in its query requirements (which is what they are there
 * for) will never return the record.
 * <p>
 * For example, if section "A" is indexed with the data foo=bar. Then the record
 * was updated with denormalized data of foo=bat. Any queries leveraging
 * "foo=bat" and whose type and ID match the Record which has been constructed
 * of foo=bar will return nothing. Queries leveraging foo=bar will return the
 * record (and section).
 * <p>
 * Depending on the use case this may be desirable (why update denormalized data
 * if nothing relies on it), or it may mean the indexed record is corrupt from a
 * user perspective.
 * <p>
 * This class is thread-safe and can be shared throughout an application.
 * Practically however users should consider limiting how many of these objects
 * are created per their specific use case. See class-level doc for
 * {@link CallbackIndexer} if users want to create multiple indexers that cannot
 * be resumed by later instances.
 * 
 * @see DataIndexer
 */
public interface Indexer extends Closeable {
  /**
   * Adds a record to BigIndex for indexing. This method is non-blocking and
   * will return a future though. That is when the future is "computed" (i.e. by
   * invoking {@link RequestStatus#getStatus()}, the underlying indexing
   * operation will occur, which may block. See the class doc for more info.
   * <p>
   * If users indexing the exact same record (i.e. same type and id), this 
   * operation will delete the previously indexed record with that data and 
   * replace it with the newly supplied record.
   * <p>
   * Correcting user issues as whether or not a given {@link Indexer} should 
   * be expecting a {@link Record} or {@link RecordSection} depending on how 
   * velocity is configured must be done on an input socket by input socket 
   * basis. It should be handled manually and not done by BigIndex; so this
   * means that if a given input is expecting {@link RecordSection}, indexing 
   * a {@link Record} on that input will create an unrecoverable error which 
   * BigIndex can do nothing about (i.e. the record will be dropped). 
   * See the class doc for more info.
   * 
   * @param record The record to add to BigIndex in order for indexer to
   *   consume. Must not be null. Must not be indexed by BigIndex before. 
   *   See {@link Indexer} for how to handle updating records that 
   *   have previously been indexed. Must be indexing a {@link Record} 
   *   and not a {@link RecordSection}. See the class doc for more info.
   * @return A Future which will give information about the indexing operation
   *   and if any errors occurred (i.e. enqueuing operation failed). 
   * @throws IndexerInterruptedException If the indexing operation fails 
   *   to get the necessary lock before indexing this record and the 
   *   thread has been interrupted. If this exception is thrown, then 
   *   the record was not indexed. If this operation was retried it 
   *   is currently unknown whether or not the record will be indexed. 
   *   If this exception is thrown, users state about indexing this 
   *   record will not have been updated.
   * @throws IllegalArgumentException If the record is too large (Where too 
   *   large is defined as larger than the max size in the IndexerOptions).
   */
  RequestStatus addOrUpdateRecord(Record record) 
      throws IndexerInterruptedException;

  /**
   * Adds a record section to BigIndex for indexing. This method is non-blocking
   * and will return a future though. That is when the future is "computed" 
   * (i.e. by invoking {@link RequestStatus#getStatus()}, the underlying 
   * indexing operation will occur, which may block.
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
   * which BigIndex can do nothing about. See the class doc for more info.
   *  
   * @param recordSection The record section to add to BigIndex for indexing. 
   *   Must not be null. Must not be indexed by BigIndex before. See 
   *   {@link Indexer} for how to handle updating records that have 
   *   previously been indexed. Must be indexing a {@link RecordSection} 
   *   and not a {@link Record}. See the class doc for more info.
   * @return A Future which will give information about the indexing operation
   *   and if any errors occurred (i.e. enqueuing operation failed).
   * @throws IndexerInterruptedException If the indexing operation fails to get 
   *   the necessary lock before indexing this record and the thread has been 
   *   interrupted. If this exception is thrown, then the record was not indexed. 
   *   If this operation was retried it is currently unknow whether or not the record 
   *   will be indexed. If this exception is thrown, users state about indexing this 
   *   record will not have been updated.
   * @throws IllegalArgumentException If the record is too large (Where too 
   *   large is defined as larger than the max size in the IndexerOptions).
   */
  RequestStatus addOrUpdateRecordSection(RecordSection recordSection) 
      throws IndexerInterruptedException;

  /**
   * Deletes a record from Big Index. This method is non-blocking and will
   * return a future though. That is when the future is "computed" (i.e. by
   * invoking {@link RequestStatus#getStatus()}, the underlying indexing
   * operation will occur, which may block.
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
   * @return A Future which will give information about the indexing operation
   *   and if any errors occurred (i.e. enqueuing operation failed).
   * @throws IndexerInterruptedException If the indexing operation fails to get the necessary 
   *   lock before indexing this record and the thread has been interrupted. If this 
   *   exception is thrown, then the record was not indexed. If this operation was retried
   *   it is currently unknown whether or not the record will be indexed. If this 
   *   exception is thrown, state about indexing this record will not have been updated.
   */
  RequestStatus deleteRecord(String type, String id) 
      throws IndexerInterruptedException;

  /**
   * Deletes a section data section of a record in Big Index. This method is
   * non-blocking and will return a future though. That is when the future is
   * "computed" (i.e. by invoking {@link RequestStatus#getStatus()}, the 
   * underlying indexing operation will occur, which may block.
   * <p>
   * Please note that this delete is not atomic. That is this operation may
   * clobber over previously indexed section data. For example, if a user is
   * currently indexing section a and deleting it concurrently, section a may
   * still be indexed and stored after the delete has been applied. This is not a
   * problem for section that have already been indexed as it is up to caller
   * to maintain there own list of keys that they believe have been ingested.
   * However it may be a problem for section that are being indexed while the
   * delete operation is occurring.
   * <p>
   * Correcting user issues such as whether or not a given {@link Indexer} 
   * should be expecting a {@link Record} or {@link RecordSection} depending 
   * on how velocity is configured must be done on an input socket by input socket 
   * basis. It should be handled manually and not done by BigIndex; so this
   * means that if a given input is expecting {@link Record}, indexing a 
   * {@link RecordSection} on that input will create an unrecoverable error 
   * which BigIndex can do nothing about. See the class doc for more info.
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
   * @return A Future which will give information about the indexing operation
   *   and if any errors occurred (i.e. enqueuing operation failed).
   * @throws IndexerInterruptedException If the indexing operation fails to get the necessary 
   *   lock before indexing this record and the thread has been interrupted. If this 
   *   exception is thrown, then the record was not indexed. If this operation was retried
   *   it is currently unknown whether or not the record will be indexed. If this 
   *   exception is thrown, state about indexing this record will not have been updated.
   */
  RequestStatus deleteRecordSection(String type, String recordId, String sectionId) 
      throws IndexerInterruptedException;

  /**
   * Block the current thread until all current indexing operations have 
   * completed. If an indexing operation fails, then this method may not 
   * return (thus far). Thus callers should use the timeout version of 
   * this method if there is the possiblity that an indexing operation 
   * may not complete. 
   * <p>
   * If an indexing operation fails, then this method may not return (thus far).
   * Thus callers should exercise care calling this method. If there is the 
   * possiblity that an indexing operation may not complete, then 
   * {@link #waitForAllIndexingToComplete(long, TimeUnit)} should be used instead.
   * <p>
   * Please note records/record sections which are being added by other clients 
   * may also complete during this time.
   * <p>
   * In addition please note that a single call to this method does not guarantee 
   * that all records you have queued up for indexing have been indexed. While 
   * these operations may have been <strong>started</strong> by the time the
   * method is executed, they may not have completed yet.
   * 
   * @throws IndexerInterruptedException Thrown if the current thread has been interrupted or
   *   there is a larger problem with the indexing pool.
   */
  public void waitForAllIndexingToComplete() throws IndexerInterruptedException;

  /**
   * Block the current thread until all current indexing operations have 
   * completed or the supplied timeout elapses.
   * <p>
   * This method represents the same invariant as {@link DataIndexer#close()} but in 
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
  public boolean waitForAllIndexingToComplete(long timeout, TimeUnit timeUnit)
      throws IndexerInterruptedException;
  
  /**
   * Call this method indicate that the {@link DataIndexer} has finished 
   * adding documents. It will complete the current outstanding indexing 
   * operations and cleanup any created resources that may be needed. 
   * It can be used explicitly or through the use of a try block, if applicable.
   * <p>
   * Calling this method on an already closed {@link DataIndexer} will result 
   * in a no-op, but is not an error. 
   */
  @Override
  void close();
}
