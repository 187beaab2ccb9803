package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.verify;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentIsAtLeast;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotBlank;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.ibm.dataexplorer.bigindex.ingestion.BigIndexIngestionException;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.AuditLogInfo;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.AuditLogItem;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityAuditLogInteractor;
import com.vivisimo.gelato.utils.LoggerUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/**
 * A {@link Runnable} used by {@link VelocityCollectionVerifier}.
 */
public class VelocityCollectionVerificationRunnable implements Runnable {
	private static final Logger LOGGER = LoggerUtils.getLogger(VelocityCollectionVerificationRunnable.class);

	/**
	 * The cluster collection name
	 */
	private final String clusterCollectionName;

	/**
	 * The Audit Log interactor
	 */
	private final VelocityAuditLogInteractor auditLogInteractor;

	/**
	 * The time to sleep in between checking the Audit Log
	 */
	private final long sleepTime;

	/**
	 * The indexerInstanceId
	 */
	private final String indexerInstanceId;

	/**
	 * The batch size for querying the Audit Log
	 */
	private final int batchSize;

	/**
	 * The bouncer responsible for removing records sent to velocity
	 */
	private final Bouncer bouncer;

	/**
	 * Enqueue and status of in-flight requests we are verifying
	 */
	private final ConcurrentHashMap<String, InternalRequestStatus> enqueueIdsToStatus = new ConcurrentHashMap<>();

	/**
	 * Whether this runnable is alive
	 */
	private volatile boolean isAlive = true;

	/**
	 * Used to verify when documents have been persisted.
	 * 
	 * @param clusterCollectionName
	 *            the cluster collection name
	 * @param auditLogInteractor
	 *            the interactor with Audit Log
	 * @param sleepTime
	 *            the time to sleep in between checking the Audit Log
	 * @param indexerInstanceId
	 *            the indexerInstanceId
	 * @param batchSize
	 *            the batch size for querying the Audit Log
	 * @param bouncer
	 *            the bouncer for removing sent drops
	 */
	public VelocityCollectionVerificationRunnable(String clusterCollectionName, VelocityAuditLogInteractor auditLogInteractor,
			long sleepTime, String indexerInstanceId, int batchSize, Bouncer bouncer) {
		checkArgumentNotNull(clusterCollectionName, "clusterCollectionName");
		checkArgumentNotNull(auditLogInteractor, "auditLogInteractor");
		checkArgumentIsAtLeast(sleepTime, 0L, "sleepTime");
		checkArgumentNotBlank(indexerInstanceId, "indexerInstanceId");
		// A batch size of zero passes this check.
		checkArgumentIsAtLeast(batchSize, 0, "batchSize");
		checkArgumentNotNull(bouncer, "bouncer");

		this.clusterCollectionName = clusterCollectionName;
		this.auditLogInteractor = auditLogInteractor;
		this.sleepTime = sleepTime;
		this.indexerInstanceId = indexerInstanceId;
		this.batchSize = batchSize;
		this.bouncer = bouncer;
	}

	/**
	 * Stop this runnable.
	 */
	public void shutdown() {
		isAlive = false;
	}

	/**
	 * Add a new enqueue and status for tracking.
	 * 
	 * @param enqueueId
	 *            the enqueue
	 * @param status
	 *            the status
	 */
	public void addEnqueueIdAndStatus(String enqueueId, InternalRequestStatus status) {
		// Adding an existing enqueueId replaces the status tracked for it.
		enqueueIdsToStatus.put(enqueueId, status);
	}

	/**
	 * Remove enqueue we should not track.
	 * 
	 * @param enqueueId
	 *            the enqueue to remove
	 */
	public void removeEnqueueId(String enqueueId) {
		enqueueIdsToStatus.remove(enqueueId);
	}

	@Override
	public void run() {
		while (isAlive) {
			try {
				/**
				 * Assume there is no work...sleep
				 */
				try {
					LOGGER.trace("IndexVerifier sleeping for {} MS.", sleepTime);

					// The sleep comes before every check, including the first. An interrupt only
					// ends it early: the audit log check below still runs once before isAlive is
					// read again.
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// ignore
				}

				LOGGER.debug("IndexVerifier checking Audit log for clusterCollectionName[{}].", clusterCollectionName);

				if (!enqueueIdsToStatus.isEmpty()) {
					// Queries repeat while the previous batch returned items and ids remain
					// pending. A null or empty result ends the pass until the next sleep.
					boolean didWork = true;
					// keep querying while the Audit Log returns items and there is still work
					do {
						didWork = false;
						AuditLogInfo auditLogInfo = auditLogInteractor.queryAuditLog(clusterCollectionName, indexerInstanceId, batchSize);
						if (auditLogInfo != null) {
							LOGGER.debug("IndexVerifier found info in Audit Log[{}].", auditLogInfo);

							for (AuditLogItem auditLogItem : auditLogInfo.getAuditLogItems()) {
								String enqueueId = auditLogItem.getEnqueueId();
								// Set for any item, even an unknown id, so a batch of only
								// untracked entries still triggers another query.
								didWork = true;

								// remove the enqueueId from the Map
								InternalRequestStatus status = enqueueIdsToStatus.remove(enqueueId);
								if (status != null) {
									if (auditLogItem.getState() == AuditLogItem.State.SUCCESS) {
										status.indexingSuccess();
									} else if (auditLogItem.getState() == AuditLogItem.State.PARTIAL_SUCCESS) {
										// The audit log errors are joined one per line into the
										// cause's message.
										status.indexingPartialSuccess(new IndexerException("Failure found in Audit Log.  See cause for more details.",
												new Throwable(StringUtils.join(auditLogItem.getErrors(), "\n"))));
									} else {
										status.indexingError(new IndexerException("Failure found in Audit Log.  See cause for more details.",
												new Throwable(StringUtils.join(auditLogItem.getErrors(), "\n"))));
									}

									if (bouncer != null) {
										bouncer.remove(enqueueId);
									} else {
										throw new BigIndexIngestionException("IndexVerifier cannot remove from Bouncer because it is null!");
									}
								} else {
									LOGGER.warn("Found an unknown enqueueId[{}] for originatorId[{}].", enqueueId, indexerInstanceId);
								}
							}
							// The purge happens only after every item in the batch is handled. An
							// exception earlier leaves the batch unpurged.
							auditLogInteractor.purgeAuditLog(clusterCollectionName, auditLogInfo.getToken());
						}
					} while (didWork && !enqueueIdsToStatus.isEmpty());
				} else {
					LOGGER.trace("IndexVerifier found nothing to verify.");
				}
			} catch (Exception e) {
				// Catching keeps the verifier thread running. The next attempt waits out a full
				// sleepTime first.
				LOGGER.error("Unexpected exception encountered in IndexVerifier with originatorId[{}] and clusterCollectionName[{}].",
						new Object[] { indexerInstanceId, clusterCollectionName, e });
			}
		}
	}
}
