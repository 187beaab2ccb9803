/*
 * Deletes every record matched by a search, one at a time, and reports each delete request to a
 * consumer thread. It reads document keys from the identifier provider and turns each into a
 * record key. It asks the indexer to delete that record and puts the returned request status onto
 * a shared blocking queue as an event. When the loop ends without a failure, it appends an end
 * marker. On any failure, it records the error on the shared delete status and aborts the whole
 * task through the manager. Another thread may stop the loop by calling abort().
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.Indexer;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQueryException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.document.identifier.provider.DocumentIdentifierProvider;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

class DeleterRunnable implements Runnable {

  private final Indexer indexer;
  private final LinkedBlockingQueue<DeleteBySearchRequestStatusEvent> requestStatusEvents;
  private final DocumentIdentifierProvider provider;
  private final InternalDeleteRequestStatus deleteStatus;
  private final DeleteBySearchTaskManager manager;
  /**
   * Volatile so that an abort() from another thread is seen by the loop in run(). It is checked
   * once per record, so the record in progress still finishes.
   */
  private volatile boolean abort = false;

  DeleterRunnable(final DeleteBySearchTaskManager deleteBySearchTaskManager,
      final Indexer indexer,
      final DocumentIdentifierProvider provider,
      final LinkedBlockingQueue<DeleteBySearchRequestStatusEvent> requestStatusEvents,
      final InternalDeleteRequestStatus deleteStatus) {

    Preconditions.checkArgumentNotNull(indexer, "indexer");
    Preconditions.checkArgumentNotNull(provider, "provider");
    Preconditions.checkArgumentNotNull(requestStatusEvents, "requestStatusEvents");
    Preconditions.checkArgumentNotNull(deleteStatus, "deleteStatus");
    Preconditions.checkArgumentNotNull(deleteBySearchTaskManager, "deleteBySearchTaskManager");

    this.indexer = indexer;
    this.provider = provider;
    this.requestStatusEvents = requestStatusEvents;
    this.deleteStatus = deleteStatus;
    this.manager = deleteBySearchTaskManager;
  }

  @Override
  public void run() {

    // Declared outside the try so the catch blocks can name the record being handled. Each holds
    // the last key reached, or null if the failure came before the first record.
    String vseKey = null;
    RecordKey recordKey = null;
    boolean failed = false;
    try {
      // Stopping through the abort flag leaves failed false, so the end marker is still enqueued
      // below.
      while (!abort && provider.hasNext()) {

        vseKey = provider.next().getDocumentVseKey();
        recordKey = VelocityUtils.extractRecordKeyFromEntityVseKey(vseKey);
        RequestStatus requestStatus = indexer.deleteRecord(
            recordKey.getType(),
            recordKey.getId());
        DeleteBySearchRequestStatusEvent rsDeleteEvent =
            new DeleteRequestStatusEvent(requestStatus);
        // put blocks while a bounded queue is full. An interrupt during that wait lands in the
        // InterruptedException branch.
        requestStatusEvents.put(rsDeleteEvent);
      }

    } catch (InterruptedException e) {
      failed = true;
      handleDeleteRunnableException("Failed to add more request statuses, got interrupted", e);

    } catch (UnsupportedEncodingException e) {
      failed = true;
      handleDeleteRunnableException("Error processing search request, "
          + "delete interrupted at record with Record ID ["
          + vseKey + "]", e);

    } catch (IndexerInterruptedException e) {
      failed = true;
      handleDeleteRunnableException("Indexer interrupted while deleting record [" + recordKey + "]",
          e);

    } catch (RuntimeException e) {
      failed = true;
      handleDeleteRunnableException("Error deleting record with Record ID [" + vseKey + "]", e);

    } catch (Error e) {
      failed = true;
      handleDeleteRunnableException("Indexer interrupted while deleting record [" + recordKey + "]",
          e);
      // The failure is recorded first, then the Error propagates; the finally block still runs
      // cleanup and the manager abort.
      throw e;

    } finally {
      // Nested try/finally, so that if cleanUp throws, the manager is still aborted or the end
      // marker is still added.
      try {
        provider.cleanUp();

      } finally {
        if (failed) {
          manager.abort();
        } else {
          // The end marker tells the consumer that no more request events will arrive.
          // MonitorRunnable then switches from blocking take to non-blocking poll.
          requestStatusEvents.add(new AllDeleteRequestsEnqueuedEvent());
        }
      }
    }
  }

  /**
   * Abort the runnable.
   */
  protected void abort() {
    this.abort = true;
  }

  /**
   * The error is reported with whatever deleted count the shared status holds now, and only this
   * one exception is in the list.
   */
  private void handleDeleteRunnableException(final String message, final Throwable e) {
    final DeleteByQueryException exception = new DeleteByQueryException(message, e);
    deleteStatus.deleteError(deleteStatus.getNumberDeleted(), Lists.newArrayList(exception));
  }
}
