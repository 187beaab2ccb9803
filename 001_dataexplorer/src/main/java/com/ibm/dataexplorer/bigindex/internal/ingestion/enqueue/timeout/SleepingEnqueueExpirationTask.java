package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.vivisimo.gelato.utils.LoggerUtils;

import org.slf4j.Logger;

/**
 * A task that uses an EnqueueExpirationTask along with a Sleeper
 */
public class SleepingEnqueueExpirationTask implements Expirer {
	private static final Logger LOGGER = LoggerUtils.getLogger(SleepingEnqueueExpirationTask.class);

	/**
	 * The {@link EnqueueExpirationTask} that this class uses to expire the enqueue tasks.
	 */
	private final EnqueueExpirationTask enqueueExpirationTask;

	/**
	 * The {@link Sleeper} that sleeps the thread.
	 */
	private final Sleeper sleeper;

	/**
	 * Constructor
	 * 
	 * @param enqueueExpirationTask
	 *            the enqueue expiration task
	 * @param sleeper
	 *            the sleeper
	 */
	public SleepingEnqueueExpirationTask(EnqueueExpirationTask enqueueExpirationTask, Sleeper sleeper) {
		checkArgumentNotNull(enqueueExpirationTask, "enqueueExpirationTask");
		checkArgumentNotNull(sleeper, "sleeper");

		this.enqueueExpirationTask = enqueueExpirationTask;
		this.sleeper = sleeper;
	}

	/**
	 * Add the enqueueId/enqueueTime pair that needs to be watched.
	 * 
	 * @param enqueueState
	 *            the enqueue state
	 */
	@Override
	public void add(EnqueueState enqueueState) {
		enqueueExpirationTask.add(enqueueState);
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
		return enqueueExpirationTask.remove(enqueueId);
	}

	/**
	 * Expire the oldest task if it has timed out, then sleep as long as told.
	 * 
	 * @param baseTime
	 *            the current time
	 */
	public void expireEnqueue(long baseTime) {
		long sleepTime = enqueueExpirationTask.expireEnqueue(baseTime);

		// Zero is returned right after an entry expires, so the next entry is checked without
		// waiting.
		if (sleepTime > 0) {
			try {
				sleeper.sleep(sleepTime);
			} catch (InterruptedException e) {
				LOGGER.debug("SleepingEnqueueExpirationTask was interrupted.");
			}
		}
	}
}
