/*
 * Sends enqueue tasks to the Velocity collection mapped to a cluster collection store and reports
 * each task's outcome through an EnqueueCallback. Each task is added to one batch under its task
 * ID, and an ID-to-task map ties every response detail back to its task. Details that are neither
 * SUCCESS nor DELETE_NON_EXISTENT are retried: first against a reloaded collection for as long as
 * reloading yields a collection that is not equal to the last one used. After that, a collection
 * is created for failures that report the collection as missing, and each of those is sent once
 * more. Failures that remain after that last send are reported as failures.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.VelocityCollectionCreator;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityCollectionDoesNotExistException;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.batch.EnqueueOptions;
import com.vivisimo.gelato.velocityapi.collection.EnqueueResponse;
import com.vivisimo.gelato.velocityapi.collection.EnqueueResponseDetail;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class VelocityEnqueuer {

	public static final String ENCODING_XML = "xml";

	public static final String DEFAULT_ALLOW = "allow";

	private static final Logger LOGGER = LoggerUtils.getLogger(VelocityEnqueuer.class);

	public static final String ACTION_CLUSTER = "cluster";
	public static final String ACTION_INDEX_ONLY = "index-only";
	public static final String REENQUEUED = "reenqueued";

	public static final String ENTITY_TYPE_CONTENT = "entity-type";
	public static final String VSE_KEY_ATTR = "vse-key";

	public static final String SYNCHRONIZATION_ENQUEUED = "enqueued";
	public static final String INDEXED_NO_SYNC = "indexed-no-sync";
	public static final String INDEXED = "indexed";
	public static final String STATUS_COMPLETE = "complete";
	public static final String VSE_KEY_NORMALIZED = "vse-key-normalized";
	public static final String VSE_ADD_TO_NORMALIZED = "vse-add-to-normalized";
	public static final String FORCED_VSE_KEY_NORMALIZED = "forced-vse-key-normalized";
	public static final String SEARCH_COLLECTION_INVALID_NAME = "search-collection-invalid-name";

	public static final String DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ssZ";

	/**
	 * Resolves the Velocity collection for a store name and can reload it, which drives the retry
	 * loop.
	 */
	private final DestinationMapper mapper;

	/**
	 * Called only when a failure carries a VelocityCollectionDoesNotExistException.
	 */
	private final VelocityCollectionCreator velocityCollectionCreator;

	public VelocityEnqueuer(DestinationMapper mapper, VelocityCollectionCreator velocityCollectionCreator) {

		Preconditions.checkArgumentNotNull(mapper, "mapper");
		Preconditions.checkArgumentNotNull(velocityCollectionCreator, "velocityCollectionCreator");

		this.mapper = mapper;
		this.velocityCollectionCreator = velocityCollectionCreator;
	}

	/**
	 * Single-task form: wraps the task in a one-element list and forwards the caller's
	 * synchronization mode.
	 */
	public void enqueueToVelocity(String clusterCollectionStoreName, EnqueueTask enqueueTask, String originatorId, EnqueueOptions.Synchronization synchronization, EnqueueCallback callback) {

		enqueueToVelocity(clusterCollectionStoreName, Lists.newArrayList(enqueueTask), originatorId, synchronization, callback);
	}

	/**
	 * Batch form, always using ENQUEUED synchronization.
	 */
	public void enqueueToVelocity(String clusterCollectionStoreName, Collection<EnqueueTask> enqueueTasks, String originatorId, EnqueueCallback callback) {
		enqueueToVelocity(clusterCollectionStoreName, enqueueTasks, originatorId, EnqueueOptions.Synchronization.ENQUEUED, callback);
	}

	private void enqueueToVelocity(String clusterCollectionStoreName, Collection<EnqueueTask> enqueueTasks, String originatorId, EnqueueOptions.Synchronization synchStatus,
		EnqueueCallback callback) {

		LOGGER.debug("VelocityInteractor enqueueing data to Velocity.");

		VelocityCollection velocityCollection = mapper.getVelocityCollectionForClusterCollection(clusterCollectionStoreName);

		EnqueueBatch enqueueBatch = new EnqueueBatch();

		// The batch and the map are built in one pass, so every task in the batch can be looked up
		// by the enqueue ID that comes back in the response.
		Map<String, EnqueueTask> idToTask = buildIdToTaskMapAndAddToBatch(enqueueBatch, enqueueTasks);

		Set<EnqueueResponseDetail> detailsToRetry = enqueueToVelocityReturningErroredEnqueueIds(velocityCollection, idToTask, enqueueBatch, originatorId, synchStatus,
			callback);

		// Retrying starts only if some detail was neither a success nor a non-existent delete;
		// otherwise every detail has already been reported as a success.
		if (!detailsToRetry.isEmpty()) {
			retryFailedEnqueues(velocityCollection, clusterCollectionStoreName, originatorId, synchStatus, detailsToRetry, idToTask, callback);
		}
	}

	private void retryFailedEnqueues(VelocityCollection originalCollection, String clusterCollectionStoreName, String originatorId, EnqueueOptions.Synchronization synchStatus,
		Set<EnqueueResponseDetail> failedDetails, Map<String, EnqueueTask> idToTask, EnqueueCallback callback) {

		boolean shouldRetry = false;
		VelocityCollection velocityCollection = originalCollection;
		Set<EnqueueResponseDetail> detailsToRetry = failedDetails;

		// retry the batch while the reloaded collection differs, then try to create the collection
		do {
			// Reloaded on every pass, so each pass compares against the collection used on the
			// pass before it.
			VelocityCollection reloadedVelocityCollection = mapper.reloadVelocityCollectionForClusterCollection(clusterCollectionStoreName);

			if (shouldRetryEntireBatch(velocityCollection, reloadedVelocityCollection)) {

				// Only the tasks whose details failed last time are rebuilt into the new batch;
				// tasks that already succeeded are not sent again.
				EnqueueBatch failureBatch = buildFailureBatch(detailsToRetry, idToTask);
				detailsToRetry = enqueueToVelocityReturningErroredEnqueueIds(reloadedVelocityCollection, idToTask, failureBatch, originatorId, synchStatus, callback);

				// The next pass compares against this collection, so the loop ends once a reload
				// returns an equal collection.
				velocityCollection = reloadedVelocityCollection;

				shouldRetry = true;
			} else {
				// Runs with the last collection actually used, not the reloaded one, and ends the
				// loop whatever its outcome.
				retryFailuresForNonExistentCollection(clusterCollectionStoreName, detailsToRetry, idToTask, velocityCollection, originatorId, synchStatus, callback);
				shouldRetry = false;
			}
		} while (shouldRetry);
	}

	private void retryFailuresForNonExistentCollection(String clusterCollectionStoreName, Set<EnqueueResponseDetail> detailsToRetry, Map<String, EnqueueTask> idToTask,
		VelocityCollection velocityCollection, String originatorId, EnqueueOptions.Synchronization synchStatus, EnqueueCallback callback) {

		EnqueueBatch failedBatchForNonExistingCollection = buildBatchFailingNonCollectionExistentErrors(clusterCollectionStoreName, detailsToRetry, idToTask, callback);
		// If no remaining failure was caused by a missing collection, nothing is created, and
		// those failures have already been reported by the batch builder.
		if (failedBatchForNonExistingCollection.size() == 0) {
			return;
		}

		// The collection must exist before this second send, or the same missing-collection
		// failure would come back.
		velocityCollectionCreator.createCollection(clusterCollectionStoreName, velocityCollection);

		// for this second enqueue batch, just report failure if it fails again
		Set<EnqueueResponseDetail> failedAgain = enqueueToVelocityReturningErroredEnqueueIds(velocityCollection, idToTask, failedBatchForNonExistingCollection, originatorId, synchStatus,
			callback);
		for (EnqueueResponseDetail detail : failedAgain) {
			EnqueueTask task = idToTask.get(detail.getEnqueueId());
			callback.enqueueFailure(clusterCollectionStoreName, detail, task, "Failed again after attempting to create collection!");
		}
	}

	/**
	 * Sends one batch, reports a success for every SUCCESS or DELETE_NON_EXISTENT detail, and
	 * returns the remaining details for the caller to retry or report. The task passed to the
	 * callback is taken from the map by enqueue ID and is null if no task was registered under
	 * that ID.
	 */
	private Set<EnqueueResponseDetail> enqueueToVelocityReturningErroredEnqueueIds(VelocityCollection velocityCollection, Map<String, EnqueueTask> idToTask, EnqueueBatch enqueueBatch,
		String originatorId, EnqueueOptions.Synchronization synchStatus, EnqueueCallback callback) {

		EnqueueOptions enqueueOptions = buildEnqueueOptions(originatorId, synchStatus);

		EnqueueResponse response = velocityCollection.enqueueBatch(enqueueBatch, enqueueOptions);

		Set<EnqueueResponseDetail> detailsToRetry = Sets.newHashSet();
		for (EnqueueResponseDetail detail : response.getDetails()) {
			EnqueueTask task = idToTask.get(detail.getEnqueueId());

			// A delete of a document that does not exist is counted as a success, so it is never
			// retried.
			if (detail.getStatus() == EnqueueResponseDetail.Status.DELETE_NON_EXISTENT) {
				LOGGER.debug("VelocityInteractor enqueued non-existent delete.");
				callback.enqueueSuccess(task);
			} else if (detail.getStatus() == EnqueueResponseDetail.Status.SUCCESS) {
				callback.enqueueSuccess(task);
			} else {
				detailsToRetry.add(detail);
			}
		}
		return detailsToRetry;
	}

	/**
	 * Splits failed details into two groups: tasks whose failure is a missing collection go into a
	 * new batch to be retried, and every other failure is reported at once. Details whose enqueue
	 * ID maps to no task get neither treatment.
	 */
	private EnqueueBatch buildBatchFailingNonCollectionExistentErrors(String clusterCollectionStoreName, Set<EnqueueResponseDetail> detailsToRetry, Map<String, EnqueueTask> idToTask,
		EnqueueCallback callback) {

		EnqueueBatch failedBatch = new EnqueueBatch();

		for (EnqueueResponseDetail detail : detailsToRetry) {
			EnqueueTask task = idToTask.get(detail.getEnqueueId());
			if (task != null) {
				if (detail.getVelocityException() instanceof VelocityCollectionDoesNotExistException) {
					task.addToEnqueueBatch(failedBatch, detail.getEnqueueId());
				} else {
					callback.enqueueFailure(clusterCollectionStoreName, detail, task, "Failed to enqueue!");
				}
			}
		}
		return failedBatch;
	}

	/**
	 * Rebuilds a batch from failed details, re-adding each task under the same enqueue ID so its
	 * response detail maps back to it; details without a task are skipped.
	 */
	private EnqueueBatch buildFailureBatch(Set<EnqueueResponseDetail> detailsToRetry, Map<String, EnqueueTask> idToTask) {

		EnqueueBatch failedBatch = new EnqueueBatch();

		for (EnqueueResponseDetail detail : detailsToRetry) {
			EnqueueTask task = idToTask.get(detail.getEnqueueId());
			if (task != null) {
				task.addToEnqueueBatch(failedBatch, detail.getEnqueueId());
			}
		}
		return failedBatch;
	}

	/**
	 * If two tasks share a task ID, both are added to the batch, but the map keeps only the later
	 * one, so every response for that ID resolves to it.
	 */
	private Map<String, EnqueueTask> buildIdToTaskMapAndAddToBatch(EnqueueBatch enqueueBatch, Collection<EnqueueTask> enqueueTasks) {
		Map<String, EnqueueTask> idToTask = Maps.newHashMap();
		for (EnqueueTask task : enqueueTasks) {
			String enqueueId = task.getTaskId();

			task.addToEnqueueBatch(enqueueBatch, enqueueId);
			idToTask.put(enqueueId, task);
		}
		return idToTask;
	}

	private EnqueueOptions buildEnqueueOptions(String originatorId, EnqueueOptions.Synchronization synchStatus) {
		// The first send and every retry use the same options: audit logging and light crawler on,
		// RESUME crawl type, plus the caller's originator ID and synchronization mode.
		return new EnqueueOptions.Builder().auditLogEnabled(true).originatorId(originatorId).synchronization(synchStatus).lightCrawlerEnabled(true).crawlType(EnqueueOptions.CrawlType.RESUME)
			.build();
	}

	/**
	 * The decision rests only on equals, so the loop continues as long as each reload produces a
	 * collection that is not equal to the previous one.
	 */
	private boolean shouldRetryEntireBatch(VelocityCollection oldVelocityCollection, VelocityCollection newVelocityCollection) {

		// if they are the same object, or appear to be the same, there's no point
		if (!oldVelocityCollection.equals(newVelocityCollection)) {
			return true;
		}
		return false;
	}
}
