package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.vivisimo.gelato.utils.LoggerUtils;

import org.slf4j.Logger;

/**
 * Expires enqueue operations after a configurable period of time.
 */
public class EnqueueExpirer implements Expirer {
	private static final Logger LOGGER = LoggerUtils.getLogger(EnqueueExpirer.class);

	/**
	 * The {@link SleepingEnqueueExpirationTask} that this class uses to expire
	 * the enqueue operations.
	 */
	private final SleepingEnqueueExpirationTask sleepingEnqueueExpirationTask;

	/**
	 * A runnable used to run the
	 * {@link SleepingEnqueueExpirationTask#expireEnqueue(long)} method in a separate
	 * thread.
	 */
	public ExpiringRunnable expiringRunnable;

	/**
	 * The thread running {@link #expiringRunnable}.
	 */
	public Thread expiringThread;

	/**
	 * Constructor
	 *
	 * @param enqueueExpirationTask
	 *            the sleeping enqueue expiration task
	 */
	public EnqueueExpirer(SleepingEnqueueExpirationTask enqueueExpirationTask) {
		checkArgumentNotNull(enqueueExpirationTask, "enqueueExpirationTask");

		this.sleepingEnqueueExpirationTask = enqueueExpirationTask;
		this.expiringRunnable = new ExpiringRunnable();
		this.expiringThread = new Thread(expiringRunnable);
		// The thread starts inside the constructor, so expiry runs from construction on and stops
		// only through shutdown.
		this.expiringThread.start();
	}

	/**
	 * Add the enqueueId/enqueueTime pair that needs to be watched.
	 *
	 * @param enqueueState
	 *            the enqueue state
	 */
	@Override
	public void add(EnqueueState enqueueState) {
		this.sleepingEnqueueExpirationTask.add(enqueueState);
	}

	/**
	 * Remove a specific enqueueId. Return whether it was able to be removed.
	 *
	 * @param enqueueId
	 *            the enqueueId to remove
	 * @return true if it was found and was able to be removed.
	 */
	@Override
	public boolean remove(String enqueueId) {
		return this.sleepingEnqueueExpirationTask.remove(enqueueId);
	}

	/**
	 * The runnable used to expire indexing operations.
	 */
	private class ExpiringRunnable implements Runnable {
		/**
		 * Whether this runnable is alive.
		 */
		private volatile boolean isAlive = true;

		@Override
		public void run() {
			// This loop has no pause of its own. Pacing comes entirely from the sleep inside
			// SleepingEnqueueExpirationTask.expireEnqueue.
			while (isAlive) {
				try {
					EnqueueExpirer.this.sleepingEnqueueExpirationTask.expireEnqueue(System.currentTimeMillis());
				} catch (Exception e) {
					LOGGER.error("Unexpected exception encountered in EnqueueExpirer.", e);
				}
			}
		}

		/**
		 * Shutdown this {@link Runnable}.
		 */
		public void shutdown() {
			isAlive = false;
		}
	}

	/**
	 * Shutdown the {@link #expiringRunnable} and the {@link #expiringThread}. For
	 * this enqueueExpirer to be GCed, this method must be called.
	 *
	 * @throws InterruptedException
	 *             thrown if the thread is interrupted while waiting to stop
	 *             {@link #expiringThread}
	 */
	public void shutdown() throws InterruptedException {
		if (this.expiringRunnable != null) {
			this.expiringRunnable.shutdown();
			// The interrupt cuts the current sleep short so the cleared flag is seen without
			// waiting out the timeout. join then waits for the loop to exit.
			this.expiringThread.interrupt();
			this.expiringThread.join();
		}
	}
}
