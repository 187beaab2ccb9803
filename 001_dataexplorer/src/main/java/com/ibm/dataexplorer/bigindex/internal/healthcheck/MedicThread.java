/*
 * Owns the single daemon thread that runs a MedicRunnable. start raises the running flag before
 * the thread begins. stop lowers the flag, interrupts any sleep and waits for the loop to finish.
 * close simply calls stop, so this class works with try-with-resources.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.Closeable;

import org.slf4j.Logger;

/**
 * The Medic Thread holds the thread for running the Medic.
 */
public class MedicThread implements Closeable {
  private final Logger LOGGER = LoggerUtils.getLogger(MedicThread.class);
  private static final boolean DAEMON = true;

  private Thread thread;
  private final MedicRunnable medicRunnable;

  public MedicThread(final MedicRunnable medicRunnable) {
    Preconditions.checkArgumentNotNull(medicRunnable, "medicRunnable");
    this.medicRunnable = medicRunnable;
  }

  public void start() {
    // Allows only one thread at a time. Because stop clears the field, start can be called again
    // afterwards.
    if (thread != null) {
      throw new IllegalThreadStateException("Thread is already running.");
    }
    medicRunnable.setRunning();
    thread = new Thread(medicRunnable);
    thread.setDaemon(DAEMON);
    thread.start();
  }

  public void stop() {
    medicRunnable.setShutdown();
    if (thread != null) {
      thread.interrupt();
      try {
        thread.join();
      } catch (InterruptedException ie) {
        LOGGER.warn("Unexpected ", ie);
        // Restores the caller's interrupt flag. The thread field stays set, so a later start
        // throws until a stop completes.
        Thread.currentThread().interrupt();
        return;
      }
      thread = null;
    }
  }

  @Override
  public void close() {
    stop();
  }

}
