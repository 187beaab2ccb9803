package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQueryException;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Monitors the delete by query api.
 *
 */
class MonitorRunnable implements Runnable {

  /**
   * Each status is waited on for at most 10 seconds before it is checked and possibly re-queued.
   */
  private static final long SLEEP_TIME = 10;
  private static final TimeUnit SLEEP_TIME_UNIT = TimeUnit.SECONDS;

  private final DeleteBySearchTaskManager manager;
  private final LinkedBlockingQueue<DeleteBySearchRequestStatusEvent> requestStatusEvents;
  private final Collection<DeleteByQueryException> exceptionsWhenDeleting;
  /**
   * These fields are only touched by the thread running run(). Only abort is volatile.
   */
  private boolean enqueueComplete = false;
  private long numberDeleted = 0;
  private final InternalDeleteRequestStatus deleteStatus;
  private volatile boolean abort = false;
  private boolean allEventsProcessed = false;

  /**
   * Creates an instance of MonitorRunnable.
   *
   * @param deleteBySearchTaskManager The task manager responsible for this runnable.
   * @param requestStatusEvents Queue of request statuses or events.
   * @param deleteStatus The DeleteStatus.
   */
  MonitorRunnable(final DeleteBySearchTaskManager deleteBySearchTaskManager,
      final LinkedBlockingQueue<DeleteBySearchRequestStatusEvent> requestStatusEvents,
      final InternalDeleteRequestStatus deleteStatus) {
    Preconditions.checkArgumentNotNull(requestStatusEvents, "requestStatusEvents");
    Preconditions.checkArgumentNotNull(deleteStatus, "deleteStatus");
    Preconditions.checkArgumentNotNull(deleteBySearchTaskManager, "deleteBySearchTaskManager");

    this.requestStatusEvents = requestStatusEvents;
    this.deleteStatus = deleteStatus;
    this.manager = deleteBySearchTaskManager;
    exceptionsWhenDeleting = Lists.newArrayList();
  }

  /**
   * Abort the runnable.
   */
  protected void abort() {
    this.abort = true;
  }

  /**
   * Updates number of delete.
   *
   * @param requestStatus The requestStatus polled.
   * @return true if requestStatus still in enqueued state
   */
  private boolean tryUpdateNumberDeleted(final RequestStatus requestStatus) {
    // Returns false for a terminal state (ERROR or INDEXED). Returns true otherwise, meaning the
    // caller must look at this status again.
    if (requestStatus.getState().equals(RequestStatus.State.ERROR)) {
      exceptionsWhenDeleting.add(
          new DeleteByQueryException(
              "Delete aborted due to error in requestStatus in a delete job",
              requestStatus.getIndexerError().getIndexerException()));
      // A failed record stops further deletes, but the monitor keeps draining queued statuses and
      // reports all collected errors at the end.
      manager.abortDeleterRunnable();

    } else if (requestStatus.getState().equals(RequestStatus.State.INDEXED)) {
      numberDeleted++;
      // Published after each INDEXED status. For example, after three of them readers see 3.
      deleteStatus.setNumberDeleted(numberDeleted);

    } else {
      // record still in enqueued state
      return true;
    }

    return false;
  }

  @Override
  public void run() {
    try {
      while (!abort && !allEventsProcessed) {

        DeleteBySearchRequestStatusEvent requestStatusEvent = null;
        // Before the end marker, take() blocks. Afterwards, poll() returns null on an empty queue,
        // which signals that all events are done.
        if (enqueueComplete) {
          requestStatusEvent = requestStatusEvents.poll();

        } else {
          // Delete still in progress, block until the next event arrives.
          requestStatusEvent = requestStatusEvents.take();
          // The end marker is consumed here and never reaches the event handling below.
          if (requestStatusEvent instanceof AllDeleteRequestsEnqueuedEvent) {
            enqueueComplete = true;
            continue;
          }
        }

        // The final outcome is ERROR if any record failed, otherwise SUCCESS.
        if (requestStatusEvent == null) {
          // If queue is empty and enqueueing complete, we are done polling.
          if (!exceptionsWhenDeleting.isEmpty()) {
            deleteStatus.deleteError(numberDeleted, exceptionsWhenDeleting);
          } else {
            deleteStatus.deleteSuccess();
          }
          allEventsProcessed = true;

        } else if (requestStatusEvent instanceof DeleteRequestStatusEvent) {
          RequestStatus requestStatus =
              ((DeleteRequestStatusEvent) requestStatusEvent).getRequestStatus();

          // The wait is bounded: a status not finished within 10 seconds is re-queued behind the
          // others instead of holding up the monitor.
          requestStatus.waitForIndexingToComplete(SLEEP_TIME, SLEEP_TIME_UNIT);

          boolean requestStillInEnqueued = tryUpdateNumberDeleted(requestStatus);

          // The following ensures that requestStatusEvent will always be available for monitor.
          if (requestStillInEnqueued) {
            // re-queue requestStatusEvent since operation is still enqueued.
            boolean added = requestStatusEvents.offer(requestStatusEvent);
            // offer does not block. It returns false only when a bounded queue is at capacity, and
            // then the monitor falls back to an unbounded wait on this status.
            if (!added) {
              // Could not enqueue because queue is full.
              // Wait on requestStatus until it's no longer in enqueued state, it will be in INDEXED
              // or ERROR state since it can't move from there.
              requestStatus.waitForIndexingToComplete();
              requestStillInEnqueued = tryUpdateNumberDeleted(requestStatus);
              if (requestStillInEnqueued) {
                // Record should not still be in enqueued state, delete should abort here on.
                manager.abort();

                final DeleteByQueryException exception = new DeleteByQueryException(
                    "Request status still in enqueued state after blocking wait");
                exceptionsWhenDeleting.add(exception);
                deleteStatus.deleteError(numberDeleted, exceptionsWhenDeleting);
              } // else requestStatus in INDEXED or ERROR state, cannot be enqueued again.
            } // else requestStatusEvent added back to queue.
          } // else requestStillInEnqueued is false
        } else {
          // Unexpected event type in the queue.
          manager.abort();
          final DeleteByQueryException exception =
              new DeleteByQueryException("Delete request-status event queue is malformed");
          exceptionsWhenDeleting.add(exception);
          deleteStatus.deleteError(numberDeleted, exceptionsWhenDeleting);
        }
      }

    } catch (InterruptedException e) {
      // Every failure path reports through deleteError, which changes nothing once SUCCESS has
      // been set.
      handleMonitorRunnableException("Delete interrupted while polling requestStatuses", e);

    } catch (IndexerInterruptedException e) {
      handleMonitorRunnableException("Delete interrupted while waiting on a requestStatus", e);

    } catch (Error e) {
      handleMonitorRunnableException("Delete interrupted while waiting on a requestStatus", e);
      throw e;

    } finally {
      // The manager is aborted on every exit, including normal completion.
      manager.abort();
    }
  }

  private void handleMonitorRunnableException(final String message, final Throwable e) {
    final DeleteByQueryException exception = new DeleteByQueryException(message, e);
    exceptionsWhenDeleting.add(exception);
    deleteStatus.deleteError(numberDeleted, exceptionsWhenDeleting);
  }
}
