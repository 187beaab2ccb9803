/*
 * Immutable description of one rebalance job that Rebalancer.rebalance consumes: the name of the
 * cluster collection store, the set of instance references to rebalance, and the callback that
 * receives progress and errors. The Builder takes the non-blank name and the non-null callback up
 * front and collects references one at a time. build refuses to produce a request with no
 * references.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** This is the description for a rebalance operation. Includes information required to rebalance. */
public class RebalanceRequest {
    private final String clusterCollectionStoreName;
    private final Set<DataSourceReference> instanceReferences;
    private final RebalanceCallback rebalanceCallback;

    private RebalanceRequest(Builder builder) {
        this.clusterCollectionStoreName = builder.clusterCollectionStoreName;
        // ImmutableSet.copyOf snapshots the builder's set, so references added to the same Builder
        // after build do not change this request, and callers of getInstanceReferences cannot
        // modify it.
        this.instanceReferences = ImmutableSet.copyOf(builder.instanceReferences);
        this.rebalanceCallback = builder.rebalanceCallback;
    }

    public static class Builder {
        private final String clusterCollectionStoreName;
        private final RebalanceCallback rebalanceCallback;
        private final Set<DataSourceReference> instanceReferences;

        public Builder(String clusterCollectionStoreName, RebalanceCallback rebalanceCallback) {
            // A hash set, so adding the same reference twice keeps one entry; the references' own
            // equals decides what counts as the same.
            instanceReferences = Sets.newHashSet();

            Preconditions.checkArgumentNotBlank(clusterCollectionStoreName,
                    "clusterCollectionStoreName");
            Preconditions.checkArgumentNotNull(rebalanceCallback, "rebalanceCallback");

            this.clusterCollectionStoreName = clusterCollectionStoreName;
            this.rebalanceCallback = rebalanceCallback;
        }

        public Builder addInstanceReference(DataSourceReference instanceReference) {
            Preconditions.checkArgumentNotNull(instanceReference, "instanceReference");

            this.instanceReferences.add(instanceReference);
            return this;
        }

        public RebalanceRequest build() {
            // Checked at build time rather than in the constructor because references are added
            // one by one; calling build before any addInstanceReference throws
            // IllegalStateException.
            if (this.instanceReferences.isEmpty()) {
                throw new IllegalStateException("Must add at least 1 instance to rebalance!");
            }

            return new RebalanceRequest(this);
        }
    }

    public String getClusterCollectionName() {
        return clusterCollectionStoreName;
    }

    public Set<DataSourceReference> getInstanceReferences() {
        return instanceReferences;
    }

    public RebalanceCallback getRebalanceCallback() {
        return rebalanceCallback;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(clusterCollectionStoreName).append(instanceReferences)
                .append(rebalanceCallback).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("clusterCollectionStoreName", clusterCollectionStoreName)
                .append("instances", instanceReferences)
                .append("rebalanceCallback", rebalanceCallback).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Unless the callback class overrides equals, two requests are equal only when they share
        // the same callback object, even if their names and references match.
        RebalanceRequest o = (RebalanceRequest) obj;
        return new EqualsBuilder()
                .append(clusterCollectionStoreName, o.clusterCollectionStoreName)
                .append(instanceReferences, o.instanceReferences)
                .append(rebalanceCallback, o.rebalanceCallback).isEquals();
    }
}
