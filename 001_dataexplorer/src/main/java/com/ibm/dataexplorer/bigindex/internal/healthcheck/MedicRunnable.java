/*
 * Runs a Medic pass once per period for as long as a volatile flag stays set. Each pass reloads
 * the configuration from the provider, so changes take effect on the next pass. setRunning must be
 * called before run, or the loop exits at once. An exception from a pass is logged, and the loop
 * goes on.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import org.slf4j.Logger;

/**
 * The Medic Runnable which runs medic tasks on a specified interval until stopped.
 */
public class MedicRunnable implements Runnable {
  private final Logger LOGGER = LoggerUtils.getLogger(MedicRunnable.class);
  private final BigIndexConfigurationProvider provider;
  private final Medic medic;
  private final long medicPeriodMs;
  /**
   * It is volatile because MedicThread writes it from another thread while this loop reads it.
   */
  private volatile boolean running = false;

  public MedicRunnable(final BigIndexConfigurationProvider provider, final Medic medic, final long medicPeriodMs) {
    Preconditions.checkArgumentNotNull(provider, "provider");
    Preconditions.checkArgumentNotNull(medic, "medic");
    Preconditions.checkArgumentIsAtLeast(medicPeriodMs, 1L, "medicPeriodMs");
    this.provider = provider;
    this.medic = medic;
    this.medicPeriodMs = medicPeriodMs;
  }

  public void setRunning() {
    running = true;
  }

  public void setShutdown() {
    running = false;
  }

  @Override
  public void run() {
    while (running) {
      final long startTimeMs = System.currentTimeMillis();
      try {
        medic.checkAllAndRemediate(provider.loadConfiguration());
      } catch (Exception e) {
        LoggerUtils.logException(LOGGER, "Caught exception ", e);
      }
      // The period is measured from the start of one pass to the start of the next. For a period
      // of 60000 ms, a 15000 ms pass leads to a 45000 ms sleep. A pass longer than the period
      // gives a sleep time of zero or less, and the next pass starts immediately.
      final long sleepTime = medicPeriodMs - (System.currentTimeMillis() - startTimeMs);
      if (running && sleepTime > 0) {
        try {
          Thread.sleep(sleepTime);
        } catch (InterruptedException ie) {
          // An interrupt that arrives after setShutdown is the expected stop signal, so it is not
          // logged, and the loop condition then ends the run.
          if (running) {
            LOGGER.warn("Ignoring unexpected ", ie);
          }
        }
      }
    }
    LOGGER.debug("Medic thread shutting down.");
  }

}
