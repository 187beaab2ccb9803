/*
 * A value object pairing a store name with an unmodifiable copy of its tasks. Because the list is
 * copied, later changes to the caller's list do not affect a job already built or submitted.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The enqueue tasks bound for one cluster collection store, sent together. Immutable.
 */
public class EnqueueJob {
    private final String clusterCollectionStoreName;
    private final List<EnqueueTask> enqueueTasks;

    public EnqueueJob(String clusterCollectionStoreName, List<EnqueueTask> enqueueTasks) {
        // A blank store name is refused, but an empty task list is allowed.
        Preconditions.checkArgumentNotBlank(clusterCollectionStoreName, "clusterCollectionStoreName");
        Preconditions.checkArgumentNotNull(enqueueTasks, "enqueueTasks");
        this.clusterCollectionStoreName = clusterCollectionStoreName;
        this.enqueueTasks = ImmutableList.copyOf(enqueueTasks);
    }

    public String getClusterCollectionStoreName() {
        return clusterCollectionStoreName;
    }

    public List<EnqueueTask> getEnqueueTasks() {
        return enqueueTasks;
    }

    @Override
    public String toString() {
        // Only the number of tasks is printed, so logging a large job stays one short line.
        return new ToStringBuilder(this).append("clusterCollectionStoreName", clusterCollectionStoreName)
                .append("enqueueTasks", enqueueTasks.size()).toString();
    }
}
