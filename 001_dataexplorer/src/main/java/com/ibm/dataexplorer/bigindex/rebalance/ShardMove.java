/*
 * Immutable value describing one shard relocation: the instance it leaves, the instance it goes
 * to, the cluster store name and the shard number. RebalanceCallback receives it in beginShardMove
 * and endShardMove, and RebalanceError can carry one. All four fields are checked once in the
 * constructor and then drive equals, hashCode and toString together.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A class to track information about a single shard move. This includes the source instance, the
 * destination instance, and which shard has been moved.
 */
public class ShardMove {
    private final DataSourceReference oldInstanceReference;
    private final DataSourceReference newInstanceReference;
    private final String clusterStoreName;
    private final int shardNumber;

    public ShardMove(DataSourceReference oldInstanceReference,
            DataSourceReference newInstanceReference, String clusterStoreName, int shardNumber) {
        Preconditions.checkArgumentNotNull(oldInstanceReference, "oldInstanceReference");
        // Only null is rejected here; the constructor never compares the old and new references
        // with each other.
        Preconditions.checkArgumentNotNull(newInstanceReference, "newInstanceReference");
        Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");
        // Shard numbers start at 1: zero or a negative number throws, so shard 1 is the lowest
        // value accepted.
        Preconditions.checkArgumentIsAtLeast(shardNumber, 1, "shardNumber");

        this.oldInstanceReference = oldInstanceReference;
        this.newInstanceReference = newInstanceReference;
        this.clusterStoreName = clusterStoreName;
        this.shardNumber = shardNumber;
    }

    public DataSourceReference getOldInstanceReference() {
        return oldInstanceReference;
    }

    public DataSourceReference getNewInstanceReference() {
        return newInstanceReference;
    }

    public String getClusterStoreName() {
        return clusterStoreName;
    }

    public int getShardNumber() {
        return shardNumber;
    }

    /**
     * Uses the same four fields as equals, so equal moves hash alike and work as keys in
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(oldInstanceReference).append(newInstanceReference)
                .append(clusterStoreName).append(shardNumber).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("oldInstanceReference", oldInstanceReference)
                .append("newInstanceReference", newInstanceReference)
                .append("clusterStoreName", clusterStoreName).append("shardNumber", shardNumber)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of a subclass never equals a plain ShardMove.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ShardMove o = (ShardMove) obj;
        return new EqualsBuilder().append(oldInstanceReference, o.oldInstanceReference)
                .append(newInstanceReference, o.newInstanceReference)
                .append(clusterStoreName, o.clusterStoreName).append(shardNumber, o.shardNumber)
                .isEquals();
    }
}
