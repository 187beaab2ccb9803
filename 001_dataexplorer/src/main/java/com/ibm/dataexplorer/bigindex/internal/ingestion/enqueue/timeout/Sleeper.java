package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout;

/**
 * Sleeps the current thread.
 */
public class Sleeper {

	/**
	 * Constructor
	 */
	public Sleeper() {
	}

	/**
	 * Sleep.
	 * 
	 * @param timeToSleep
	 *            the time to sleep
	 * @throws InterruptedException
	 *             if the sleep is interrupted
	 */
	public void sleep(long timeToSleep) throws InterruptedException {
		// Thread.sleep throws IllegalArgumentException for negative values. The only shown caller
		// passes positive times.
		Thread.sleep(timeToSleep);
	}
}
