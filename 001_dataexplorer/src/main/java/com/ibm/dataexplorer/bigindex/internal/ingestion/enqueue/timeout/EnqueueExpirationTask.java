package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentIsAtLeast;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotBlank;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerTimeoutException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Doorman;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.TaskToClusterStoreMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.verify.IndexVerifier;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.vivisimo.gelato.utils.LoggerUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * Removes expired enqueue tasks.
 */
public class EnqueueExpirationTask implements Expirer {
	private static final Logger LOGGER = LoggerUtils.getLogger(EnqueueExpirationTask.class);

	/**
	 * The enqueue timeout time in MS
	 */
	private final long timeOutTimeInMs;

	/**
	 * The reentrant lock to guard enqueueIdToEnqueueState
	 */
	private final Lock reentrantLock = new ReentrantLock();

	@SuppressWarnings("javadoc")
	// LinkedHashMap so insertion order can be relied on for peek
	public LinkedHashMap<String, EnqueueState> enqueueIdToEnqueueState = new LinkedHashMap<>();

	/**
	 * The doorman
	 */
	private final Doorman doorman;

	/**
	 * The mapper to find the correct cluster Collection for verification.
	 */
	private final TaskToClusterStoreMapper mapper;

	/**
	 * The index verifier
	 */
	private final IndexVerifier indexVerifier;

	/**
	 * Constructor
	 * 
	 * @param doorman
	 *            the doorman
	 * @param indexVerifier
	 *            the index verifier
	 * 
	 * @param mapper
	 *            the mapper
	 * @param timeOutTimeInMs
	 *            the enqueue timeout time in MS - tasks older than this will be
	 *            expired
	 */
	public EnqueueExpirationTask(Doorman doorman, IndexVerifier indexVerifier, TaskToClusterStoreMapper mapper, long timeOutTimeInMs) {
		checkArgumentNotNull(doorman, "doorman");
		checkArgumentNotNull(indexVerifier, "indexVerifier");
		checkArgumentNotNull(mapper, "mapper");
		// A zero timeout is allowed. Then any entry whose enqueue time is at or before baseTime
		// expires.
		checkArgumentIsAtLeast(timeOutTimeInMs, 0L, "timeOutTimeInMs");

		this.timeOutTimeInMs = timeOutTimeInMs;
		this.indexVerifier = indexVerifier;
		this.mapper = mapper;
		this.doorman = doorman;
	}

	/**
	 * Add the enqueueId/enqueueTime pair that needs to be watched.
	 * 
	 * @param enqueueState
	 *            the enqueue state
	 */
	@Override
	public void add(EnqueueState enqueueState) {
		checkArgumentNotNull(enqueueState, "enqueueState");

		reentrantLock.lock();
		try {
			// Re-adding an existing enqueueId replaces its state but keeps the entry's original
			// position in iteration order.
			enqueueIdToEnqueueState.put(enqueueState.getEnqueueId(), enqueueState);
		} finally {
			reentrantLock.unlock();
		}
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
		checkArgumentNotBlank(enqueueId, "enqueueId");

		EnqueueState state = null;
		reentrantLock.lock();
		try {
			state = enqueueIdToEnqueueState.remove(enqueueId);
		} finally {
			reentrantLock.unlock();
		}

		if (state == null) {
			LOGGER.debug("Tried to remove non-existent enqueueId[{}].", enqueueId);
			return false;
		}
		return true;
	}

	/**
	 * Get the next order of work.
	 * 
	 * @return the enqueue state of the work, or null if there is none
	 */
	private EnqueueState peek() {
		Iterator<EnqueueState> iterator = enqueueIdToEnqueueState.values().iterator();
		if (iterator.hasNext()) {
			return iterator.next();
		}
		return null;
	}

	/**
	 * Get and remove the next order of work.
	 * 
	 * @return the enqueue state of the work
	 */
	private EnqueueState poll() {
		// Callers must hold the lock and know the map is non-empty, because next() throws on an
		// empty map.
		return enqueueIdToEnqueueState.remove(enqueueIdToEnqueueState.keySet().iterator().next());
	}

	/**
	 * Mark the oldest task as Error if it has timed out.
	 * 
	 * @param baseTime
	 *            the current time
	 * 
	 * @return the time in MS to sleep
	 */
	public long expireEnqueue(long baseTime) {
		checkArgumentIsAtLeast(baseTime, 0L, "baseTime");

		// If the timeout is larger than baseTime, the threshold below would be negative. The
		// remaining gap is returned as the wait instead; for example, a timeout of 30000 at
		// baseTime 10000 waits 20000.
		if (timeOutTimeInMs > baseTime) {
			// hasn't been long enough for any to timeout
			return timeOutTimeInMs - baseTime;
		}

		// Entries enqueued at or before this time have expired. For example, baseTime 100000 with
		// a timeout of 30000 gives 70000.
		long timeToBeOlderThan = baseTime - timeOutTimeInMs;
		long sleepTime = timeOutTimeInMs;

		// The lock is held through the verifier and doorman calls, so add and remove block until
		// this pass ends.
		reentrantLock.lock();
		try {
			// Only the first-inserted entry is examined. This relies on entries being added in
			// enqueue-time order.
			EnqueueState enqueueState = peek();
			if (enqueueState == null) {
				// nothing to do
				return sleepTime;
			}

			long enqueueTime = enqueueState.getEnqueueTime();

			// If the entry has not expired, the wait is measured from it. For example, enqueueTime
			// 75000 against threshold 70000 sleeps 5000.
			if (enqueueTime <= timeToBeOlderThan) {
				// This removes the same entry peek returned, since the lock has been held
				// throughout.
				enqueueState = poll();
				// The status is weakly held and may already be collected. In that case the entry
				// is dropped without touching the verifier or doorman.
				InternalRequestStatus status = enqueueState.getEnqueueStatus().get();
				if (status != null) {
					// remove from verifier
					indexVerifier.removeEnqueueIdToBeVerified(mapper.mapToClusterStore(status.getRecordType()).getClusterStoreName(),
							enqueueState.getEnqueueId());

					// Only unfinished statuses receive the timeout error. Finished ones are still
					// removed from the verifier and doorman.
					if (!status.hasFinished()) {
						LOGGER.debug("EnqueueExpirationTask removing enqueueId[{}], status[{}].", enqueueState.getEnqueueId(), status);
						try {
							status.indexingError(new IndexerTimeoutException("Indexing operation timed out after " + timeOutTimeInMs //
									+ " milliseconds."));
						} catch (Exception e) {
							// eat the error
							LOGGER.debug("EnqueueExpirationTask failed to set error to status[{}].", status, e);
						}
					} else {
						LOGGER.debug("EnqueueExpirationTask found finished enqueue for enqueueId[{}], status[{}].", enqueueState.getEnqueueId(),
								status);
					}

					// remove from bouncer
					this.doorman.remove(enqueueState.getEnqueueId());
				}

				// we want to call expire again immediately
				sleepTime = 0;
			} else {
				// sleep until the oldest enqueue times out
				sleepTime = enqueueTime - timeToBeOlderThan;
			}
		} finally {
			reentrantLock.unlock();
		}

		return sleepTime;
	}
}
