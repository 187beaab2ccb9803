package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout;

/**
 * An interface for tasks and threads that expire {@link EnqueueState} instances.
 */
public interface Expirer {
	/**
	 * Add the enqueueId/enqueueTime pair that needs to be watched.
	 * 
	 * @param enqueueState
	 *            the enqueue state
	 */
	public void add(EnqueueState enqueueState);

	/**
	 * Remove a specific enqueueId. Return whether it was able to be removed.
	 * 
	 * @param enqueueId
	 *            the enqueueId to remove
	 * @return true if it was found and was able to be removed.
	 */
	public boolean remove(String enqueueId);
}
