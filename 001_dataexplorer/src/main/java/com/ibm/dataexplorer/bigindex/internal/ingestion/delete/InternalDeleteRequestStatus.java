/*
 * Tracks one delete-by-query request through the states SEARCHING, DELETING, then SUCCESS or
 * ERROR. The search and delete stages report through callbacks, and callers read counts, state and
 * error. Fields are volatile so readers on other threads see the latest values. A one-shot latch
 * lets callers block until the request succeeds or fails. Once the state is ERROR, success
 * callbacks leave it alone. Once it is SUCCESS, error callbacks leave it alone. A second error
 * call replaces the stored counts and error, but the latch is already open.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQueryError;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQueryException;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQuerySearchException;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQueryStatus;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteInterruptedException;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;

public class InternalDeleteRequestStatus
    implements
    DeleteByQueryStatus, SearchCallback, DeleteCallback {

  private static final Logger LOGGER = LoggerUtils.getLogger(InternalDeleteRequestStatus.class);
  /**
   * Raised step by step through setNumberDeleted while deleting. deleteSuccess replaces it with
   * numberSearched, and deleteError replaces it with the count passed in.
   */
  private volatile long numberDeleted;
  private volatile long numberSearched;
  /**
   * Every request starts in SEARCHING, before any callback has run.
   */
  private volatile DeleteByQueryStatus.State requestState = DeleteByQueryStatus.State.SEARCHING;
  private volatile DeleteByQueryError error;
  /**
   * Count of one: the first success or error releases all waiters, and later countDown calls have
   * no effect.
   */
  private final CountDownLatch deleteLatch = new CountDownLatch(1);

  /**
   * Creates an instance of InternalDeleteRequestStatus.
   */
  public InternalDeleteRequestStatus() {

  }

  @Override
  public long getNumberDeleted() {
    return this.numberDeleted;
  }

  @Override
  public void setNumberDeleted(final long numberDeleted) {
    this.numberDeleted = numberDeleted;
  }

  @Override
  public long getNumberSearched() {
    return this.numberSearched;
  }

  @Override
  public DeleteByQueryStatus.State getState() {
    return requestState;
  }

  @Override
  public DeleteByQueryError getDeleteByQueryError() {
    return error;
  }

  @Override
  public void searchSuccess(final long numberSearched) {
    Preconditions.checkArgumentNotNull(numberSearched, "numberSearched");

    // The searched count is stored even when the state is already ERROR; only the state change is
    // skipped.
    this.numberSearched = numberSearched;
    if (requestState.equals(DeleteByQueryStatus.State.ERROR)) {
      LOGGER.debug("Trying to mark as deleting when status is error.");
    } else {
      requestState = DeleteByQueryStatus.State.DELETING;
    }
  }

  @Override
  public void deleteSuccess() {
    if (requestState.equals(DeleteByQueryStatus.State.ERROR)) {
      LOGGER.debug("Trying to mark as deleted when status is error.");
    } else {
      requestState = DeleteByQueryStatus.State.SUCCESS;
      // On success the deleted count becomes the searched count. For example, if 40 were searched
      // and setNumberDeleted last reported 37, readers now see 40.
      numberDeleted = numberSearched;
      this.deleteLatch.countDown();
    }
  }

  @Override
  public void searchError(final long numberSearched,
      final Collection<DeleteByQuerySearchException> searchExceptions) {
    Preconditions.checkArgumentNotNull(numberSearched, "numberSearched");
    Preconditions.checkArgumentNotEmpty(searchExceptions, "searchExceptions");

    if (requestState.equals(DeleteByQueryStatus.State.SUCCESS)) {
      LOGGER.debug("Trying to mark as success when status is error");
    } else {
      // The searched count is overwritten only when the error is accepted.
      this.numberSearched = numberSearched;
      requestState = DeleteByQueryStatus.State.ERROR;
      final DeleteByQueryError.Builder exceptions = new DeleteByQueryError.Builder();
      for (final DeleteByQueryException exception : searchExceptions) {
        exceptions.addException(exception);
      }
      // The error is rebuilt from this call's exceptions alone, so an earlier error from another
      // callback is replaced.
      error = exceptions.build();
      this.deleteLatch.countDown();
    }
  }

  @Override
  public void deleteError(final long numberDeleted,
      final Collection<DeleteByQueryException> deleteExceptions) {
    Preconditions.checkArgumentNotNull(numberDeleted, "numberDeleted");
    Preconditions.checkArgumentNotEmpty(deleteExceptions, "deleteExceptions");

    if (requestState.equals(DeleteByQueryStatus.State.SUCCESS)) {
      LOGGER.debug("Trying to mark as success when status is error");
    } else {
      // The caller's deleted count replaces whatever setNumberDeleted recorded.
      this.numberDeleted = numberDeleted;
      requestState = DeleteByQueryStatus.State.ERROR;
      final DeleteByQueryError.Builder exceptions = new DeleteByQueryError.Builder();
      for (final DeleteByQueryException exception : deleteExceptions) {
        exceptions.addException(exception);
      }
      error = exceptions.build();
      this.deleteLatch.countDown();
    }
  }

  @Override
  public boolean waitForDeleteToComplete(final long timeout, final TimeUnit timeUnit) {
    Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");

    // toMillis truncates, so a timeout below one millisecond becomes 0. The await then returns at
    // once with the current completion.
    long waitTimeInMS = timeUnit.toMillis(timeout);
    boolean isComplete = false;
    try {
      // True means the request finished by success or error; false means the time ran out first.
      // Callers check getState to tell which.
      isComplete = this.deleteLatch.await(waitTimeInMS, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      throw new DeleteInterruptedException("Interrupted while waiting.", e);
    }
    return isComplete;
  }

  @Override
  public void waitForDeleteToComplete() {
    try {
      // Blocks with no limit; it returns only after a success or error callback, or throws if the
      // thread is interrupted.
      this.deleteLatch.await();
    } catch (InterruptedException e) {
      throw new DeleteInterruptedException("Interrupted while waiting.", e);
    }
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this)
        .append("numberDeleted", numberDeleted)
        .append("numberSearched", numberSearched)
        .append("requestState", requestState)
        .toString();
  }
}
