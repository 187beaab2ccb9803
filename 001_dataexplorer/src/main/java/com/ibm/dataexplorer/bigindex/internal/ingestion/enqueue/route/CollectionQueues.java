/*
 * Groups routed tasks by cluster store name and keeps a running size in the configured unit: one
 * per task for COUNT, the task's data bytes for BYTES. isReadyToFlush compares that size with the
 * configured batch size, and drainEnqueueJobs turns each store's list into one EnqueueJob.
 * Draining clears nothing, so callers start a new batch by creating a new instance. Equality,
 * hashing and toString look only at the grouped tasks, not at the size or limits.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EnqueueJob;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.InternalIndexerRequestSizeAndUnit;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.InternalIndexerRequestUnit;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * keeps track of handled enqueue tasks that await batching. batching can be signaled by reaching
 * batch size (in terms of counts or bytes).
 *
 */
public class CollectionQueues {

	/**
	 * Store name to its tasks in arrival order; a store's list is created on its first task.
	 */
	private final Map<String, List<EnqueueTask>> collectionQueues;

	private final long flushBatchSize;
	private final InternalIndexerRequestUnit flushBatchSizeUnit;
	/**
	 * Running total in flushBatchSizeUnit, never reset within an instance.
	 */
	private long size;

	public CollectionQueues(InternalIndexerRequestSizeAndUnit flushBatchRequestSizeAndUnit) {
		Preconditions.checkArgumentNotNull(flushBatchRequestSizeAndUnit, "flushBatchRequestSizeAndUnit");
		collectionQueues = Maps.newHashMap();
		size = 0l;
		this.flushBatchSize = flushBatchRequestSizeAndUnit.getRequestSize();
		this.flushBatchSizeUnit = flushBatchRequestSizeAndUnit.getRequestUnit();
	}

	public void addTask(String clusterCollectionStoreName, EnqueueTask enqueueTask) {
		if (!collectionQueues.containsKey(clusterCollectionStoreName)) {
			collectionQueues.put(clusterCollectionStoreName, Lists.newArrayList(enqueueTask));
		} else {
			collectionQueues.get(clusterCollectionStoreName).add(enqueueTask);
		}

		// Example: in BYTES with a limit of 1000, tasks of 300 and 800 bytes give a size of 1100,
		// which is ready. An unknown unit throws after the task was already added to its list.
		switch (flushBatchSizeUnit) {
		case COUNT:
			size += 1;
			break;

		case BYTES:
			size += enqueueTask.getDataSizeInBytes();
			break;

		default:
			throw new IllegalArgumentException("Unknown size unit type encountered.");
		}
	}

	/**
	 * Yields one job per store, since map keys are unique, and passes each store's list straight
	 * to its job.
	 */
	public Collection<EnqueueJob> drainEnqueueJobs() {
		List<EnqueueJob> enqueueJobs = Lists.newArrayList();

		for (Map.Entry<String, List<EnqueueTask>> entry : collectionQueues.entrySet()) {
			enqueueJobs.add(new EnqueueJob(entry.getKey(), entry.getValue()));
		}

		return enqueueJobs;
	}

	public long getSize() {
		return size;
	}

	public boolean isReadyToFlush() {
		// Uses >=, so reaching the limit exactly, such as a tenth task with a COUNT limit of 10,
		// triggers a flush.
		return size >= flushBatchSize;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(collectionQueues).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		CollectionQueues rhs = (CollectionQueues) obj;
		return new EqualsBuilder().append(this.collectionQueues, rhs.collectionQueues).isEquals();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("collectionQueues", collectionQueues).toString();
	}
}
