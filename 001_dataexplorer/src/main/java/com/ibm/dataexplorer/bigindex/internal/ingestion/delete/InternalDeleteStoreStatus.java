/*
 * Reports the outcome of deleting a store. The status starts in DELETING and becomes ERROR or
 * SUCCESS when the deleting code calls deleteError or deleteSuccess. Either call opens a one-shot
 * latch, so threads blocked in waitForDeleteToComplete wake. Neither call checks the current
 * state, so the last call decides the state, while only the first opens the latch.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteInterruptedException;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteStoreError;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteStoreException;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteStoreStatus;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class InternalDeleteStoreStatus implements
    DeleteStoreStatus {

  private volatile DeleteStoreStatus.State state = DeleteStoreStatus.State.DELETING;
  private volatile DeleteStoreError error;
  /**
   * Opened once by either outcome; later countDown calls do nothing.
   */
  private final CountDownLatch deleteLatch = new CountDownLatch(1);

  @Override
  public DeleteStoreStatus.State getState() {
    return state;
  }

  @Override
  public DeleteStoreError getDeleteStoreError() {
    return error;
  }

  public void deleteError(final DeleteStoreException exception) {
    // The error is written before the volatile state, so a thread that reads ERROR and then reads
    // the error sees this value.
    error = new DeleteStoreError.Builder().exception(exception).build();
    state = DeleteStoreStatus.State.ERROR;
    this.deleteLatch.countDown();
  }

  public void deleteSuccess() {
    // The error field is left as it was.
    state = DeleteStoreStatus.State.SUCCESS;
    this.deleteLatch.countDown();
  }


  @Override
  public boolean waitForDeleteToComplete(final long timeout, final TimeUnit timeUnit) {
    Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
    long waitTimeInMS = timeUnit.toMillis(timeout);
    boolean isComplete = false;
    try {
      // Returns false on timeout without telling success from error; callers read getState
      // afterwards.
      isComplete = this.deleteLatch.await(waitTimeInMS, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      throw new DeleteInterruptedException("Interrupted while waiting.", e);
    }
    return isComplete;
  }

  @Override
  public void waitForDeleteToComplete() {
    try {
      // Waits until deleteError or deleteSuccess has been called at least once.
      this.deleteLatch.await();
    } catch (InterruptedException e) {
      throw new DeleteInterruptedException("Interrupted while waiting.", e);
    }
  }

}
