/*
 * Loop run by the router thread: each pass either sends everything, when flush() has set
 * shouldFlush, or does a routing sweep, then waits on its own monitor for the returned sleep time.
 * flush() sets the flag and notifies under that same lock, and the flag is rechecked inside the
 * lock before waiting, so a request made just before the wait is not missed. The loop runs until
 * isAlive turns false.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import org.slf4j.Logger;

public class JobRouterRunnable implements Runnable, EnqueueTaskRouter {

	private static final Logger LOGGER = LoggerUtils.getLogger(JobRouterRunnable.class);

	private final BatchSendingRouter enqueueTaskRouter;

	// signal to the thread to stop
	public volatile boolean isAlive = true;
	public volatile boolean shouldFlush = false;

	public JobRouterRunnable(BatchSendingRouter enqueueTaskRouter) {
		Preconditions.checkArgumentNotNull(enqueueTaskRouter, "enqueueTaskRouter");
		this.enqueueTaskRouter = enqueueTaskRouter;
	}

	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	@Override
	public void run() {
		// Starting with the deadline at now makes the first route call already past due, so it
		// flushes and sets a real deadline.
		long nextFlush = System.currentTimeMillis();
		do {

			try {
				BatchSendingRouter.NextFlushAndSleepTime nextFlushAndSleep;
				if (shouldFlush) {
					// flush enqueueData
					nextFlushAndSleep = enqueueTaskRouter.flush();
					shouldFlush = false;
				} else {
					nextFlushAndSleep = enqueueTaskRouter.route(nextFlush);
				}

				nextFlush = nextFlushAndSleep.getNextFlushTime();
				long sleepTime = nextFlushAndSleep.getSleepTime();
				// A zero or negative sleep means the deadline is already due, so the loop goes
				// straight to the next pass.
				if (sleepTime > 0) {
					LOGGER.trace("Router going to sleep for {} MS.", sleepTime);
					synchronized (this) {
						// a flush wakes the router up
						if (!shouldFlush) {
							wait(sleepTime);
						}
					}
					LOGGER.trace("Router woke up.");
				}
			} catch (InterruptedException e) {
				// woken up by stop, ignore
			} catch (Exception e) {
				// Other exceptions are only logged so the router thread keeps looping.
				LOGGER.error("Unexpected exception encountered in Job Router.", e);
			}
		} while (isAlive);
	}

	@Override
	public void add(EnqueueTask enqueueTask) {
		enqueueTaskRouter.add(enqueueTask);
	}

	public synchronized void flush() {
		shouldFlush = true;
		notifyAll();
	}

}
