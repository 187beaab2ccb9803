package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.verify;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.google.common.base.Optional;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityAuditLogInteractor;
import com.vivisimo.gelato.utils.LoggerUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;

/**
 * Verifies indexing is completed by checking the Audit Log.
 */
public class IndexVerifier {
	private static final Logger LOGGER = LoggerUtils.getLogger(IndexVerifier.class);

	/**
	 * The batch size for querying the Audit Log
	 */
	private final int batchSize;

	/**
	 * The time to sleep in between checking the Audit Log
	 */
	private final long sleepTime;

	/**
	 * The originator id
	 */
	private final String indexerInstanceId;

	/**
	 * The Audit Log interactor
	 */
	private final VelocityAuditLogInteractor auditLogInteractor;

	/**
	 * Map of clusterCollection to its Verifier
	 */
	public ConcurrentHashMap<String, VelocityCollectionVerifier> verifierThreads = new ConcurrentHashMap<>();

	/**
	 * The bouncer responsible for removing records sent to velocity
	 */
	private Bouncer bouncer;

	/**
	 * The indexing lock for verifiers
	 */
	private final Object indexingLock = new Object();

	/**
	 * Whether we are shutting down
	 */
	private volatile boolean shuttingDown = false;

	/**
	 * The id of the next thread being created
	 */
	private long threadCreationCount = 0;

	/**
	 * Optional thread factory for verifier threads.
	 */
	private Optional<ThreadFactory> threadFactory = Optional.absent();

	/**
	 * Constructor for constructing an output verifier.
	 * 
	 * @param dataIndexingOptions
	 *            The option that configure the verifier
	 * @param auditLogInteractor
	 *            the interactor with Audit Log
	 * @param indexerInstanceId
	 *            the indexerInstanceId
	 */
	public IndexVerifier(IndexerOptions dataIndexingOptions, VelocityAuditLogInteractor auditLogInteractor, String indexerInstanceId) {
		checkArgumentNotNull(dataIndexingOptions, "dataIndexingOptions");
		checkArgumentNotNull(auditLogInteractor, "auditLogInteractor");

		// Batch size and check interval are read once here and are shared by every verifier
		// created later.
		this.batchSize = dataIndexingOptions.getIndexVerificationBatchSize();
		this.sleepTime = dataIndexingOptions.getIndexVerificationIntervalInMS();
		this.indexerInstanceId = indexerInstanceId;
		this.auditLogInteractor = auditLogInteractor;
		// With no factory configured, verifier threads are created with names.
		this.threadFactory = Optional.fromNullable(dataIndexingOptions.getThreadFactory());
	}

	/**
	 * The indexer instance id of the verifier.
	 * 
	 * @return the indexerInstanceId
	 */
	public String getIndexerInstanceId() {
		return indexerInstanceId;
	}

	/**
	 * Set the bouncer.
	 * 
	 * @param bouncer
	 *            the bouncer to verify
	 * @return this class
	 */
	public IndexVerifier setBouncer(Bouncer bouncer) {
		checkArgumentNotNull(bouncer, "bouncer");

		this.bouncer = bouncer;
		return this;
	}

	/**
	 * Add work to the verifier.
	 * 
	 * @param clusterCollectionName
	 *            the name of the cluster collection
	 * @param tasks
	 *            the batch of enqueue ids to verify
	 */
	public void addEnqueueTasksToBeVerified(String clusterCollectionName, Collection<EnqueueTask> tasks) {
		checkArgumentNotNull(clusterCollectionName, "clusterCollectionName");
		checkArgumentNotNull(tasks, "tasks");

		// An empty batch returns before the shutdown check. So it neither throws after shutdown
		// nor creates a verifier.
		if (tasks.size() == 0) {
			return;
		}

		// This unlocked check is repeated under indexingLock, because shutdown may begin between
		// the two.
		if (shuttingDown) {
			throw new IllegalStateException("Verifiers have been shutdown. Cannot verify batch of " + tasks.size() + " enqueue ids");
		}

		// check if verify exists for clusterCollection
		VelocityCollectionVerifier verifier = verifierThreads.get(clusterCollectionName);
		// The lock-free read covers the common case. The locked re-check keeps at most one
		// verifier per cluster collection.
		if (verifier == null) {
			// synchronized to only allow one thread at a time to create a verifier
			synchronized (indexingLock) {
				// check again to see if another thread made it
				verifier = verifierThreads.get(clusterCollectionName);
				if (verifier == null) {
					// nope - time to make it, unless shutdown has begun meanwhile
					if (shuttingDown) {
						throw new IllegalStateException("Verifiers have been shutdown. Cannot verify batch of " + tasks.size() + " enqueue ids");
					}
					verifier = createVerifier(clusterCollectionName);
					// The verifier is started before it is put in the map, so other threads only
					// ever find started verifiers.
					verifier.start();
					verifierThreads.put(clusterCollectionName, verifier);
				}
			}
		}

		// add work to verifier
		for (EnqueueTask task : tasks) {
			LOGGER.debug("IndexVerifier adding clusterCollectionName[{}], enqueueId[{}], status[{}].", new Object[] { clusterCollectionName,
					task.getTaskId(), task.getStatus() });
			verifier.addEnqueueId(task.getTaskId(), task.getStatus());
		}
	}

	/**
	 * Create a verifier
	 * 
	 * @param clusterCollectionName
	 *            the cluster collection name
	 * 
	 * @return a verifier
	 */
	private VelocityCollectionVerifier createVerifier(String clusterCollectionName) {
		LOGGER.debug("Starting Verifier thread for clusterCollectionName[{}].", clusterCollectionName);

		// The runnable rejects a null bouncer, so setBouncer must be called before the first batch
		// for a new collection.
		VelocityCollectionVerificationRunnable runnable = new VelocityCollectionVerificationRunnable(clusterCollectionName,
				auditLogInteractor, sleepTime, indexerInstanceId, batchSize, bouncer);

		// use the configured thread factory if there is one, otherwise a named thread
		VelocityCollectionVerifier verifier;
		if (threadFactory.isPresent()) {
			verifier = new VelocityCollectionVerifier(runnable, threadFactory.get());
		} else {
			// createVerifier runs only under indexingLock, so the counter gives unique names. The
			// first one is "Index Verifier Thread 0 - " followed by the collection name.
			String threadName = "Index Verifier Thread " + threadCreationCount++ + " - " + clusterCollectionName;
			verifier = new VelocityCollectionVerifier(runnable, threadName);
		}

		return verifier;
	}

	/**
	 * Remove an enqueueId from verification.
	 * 
	 * @param clusterCollectionName
	 *            the cluster collection name
	 * @param enqueueId
	 *            the enqueueId to remove
	 */
	public void removeEnqueueIdToBeVerified(String clusterCollectionName, String enqueueId) {
		checkArgumentNotNull(clusterCollectionName, "clusterCollectionName");
		checkArgumentNotNull(enqueueId, "enqueueId");

		LOGGER.debug("IndexVerifier removing clusterCollectionName[{}], enqueueId[{}].", clusterCollectionName, enqueueId);

		VelocityCollectionVerifier verifier = verifierThreads.get(clusterCollectionName);
		if (verifier == null) {
			// synchronized to wait for a verifier another thread may be creating
			synchronized (indexingLock) {
				// check again to see if another thread made it
				verifier = verifierThreads.get(clusterCollectionName);
				// A removal for a collection that never received work throws IllegalStateException
				// rather than being ignored.
				if (verifier == null) {
					// hmm, we had enqueue work added to the verifier, but now
					// there is no work?
					// disallow this case
					throw new IllegalStateException("Failed to find a verifier for clusterCollectionName [" + clusterCollectionName
							+ "], enqueueId[" + enqueueId + "] after previously adding work to it");
				}
			}
		}

		verifier.removeEnqueueId(enqueueId);
	}

	/**
	 * Shutdown verifier and all thread executors
	 */
	public void shutdown() {
		LOGGER.debug("IndexVerifier shutting down all services.");

		// under the lock, so that no verifier is created once the map is iterated
		synchronized (indexingLock) {
			shuttingDown = true;
		}

		// Because the flag was set under the lock, every verifier ever created is already in the
		// map. A failure to stop one does not prevent stopping the rest.
		for (VelocityCollectionVerifier verifier : verifierThreads.values()) {
			try {
				verifier.shutdown();
			} catch (Exception e) {
				LOGGER.debug("IndexVerifier: Problem shutting down a verifier: {}", verifier, e);
			}
		}
	}
}
