package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableSortedSet;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A data store held in a Data Explorer cluster collection: {@code totalShards} shards, each mirrored
 * {@code replicationFactor} times on the engine instances that serve it (see {@link Serves}).
 */
public final class ClusterCollectionStore extends DataStore {

    /** The tier of a store; a store without a tier ({@code null}) is hot. */
    public enum Tier {
        COLD
    }

    private final String collectionName;
    private final int totalShards;
    private final int replicationFactor;
    private final String baseCollection;
    private final Integer basePort;
    private final boolean autoNamespace;
    private final Tier tier;
    private final Set<DataSourceReference> dataSourceReferences;

    private ClusterCollectionStore(Builder builder) {
        super(builder.name);
        this.collectionName = builder.collectionName;
        this.totalShards = builder.totalShards;
        this.replicationFactor = builder.replicationFactor;
        this.baseCollection = builder.baseCollection;
        this.basePort = builder.basePort;
        this.autoNamespace = builder.autoNamespace;
        this.tier = builder.tier;
        this.dataSourceReferences = builder.dataSourceReferences.build();
    }

    public static class Builder {
        private final String name;
        private final String collectionName;
        private final int totalShards;
        private int replicationFactor = 1;
        private String baseCollection;
        private Integer basePort;
        private boolean autoNamespace;
        private Tier tier;
        private final ImmutableSortedSet.Builder<DataSourceReference> dataSourceReferences =
                ImmutableSortedSet.naturalOrder();

        public Builder(String name, String collectionName, int totalShards) {
            Preconditions.checkArgumentNotBlank(name, "name");
            Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
            Preconditions.checkArgumentIsAtLeast(totalShards, 1, "totalShards");

            this.name = name;
            this.collectionName = collectionName;
            this.totalShards = totalShards;
        }

        public Builder tier(Tier tier) {
            Preconditions.checkArgumentNotNull(tier, "tier");
            this.tier = tier;
            return this;
        }

        /** Names the collection used as the template of the shards' collections. */
        public Builder baseCollection(String baseCollection) {
            Preconditions.checkArgumentNotBlank(baseCollection, "baseCollection");
            this.baseCollection = baseCollection;
            return this;
        }

        public Builder autoNamespace(boolean autoNamespace) {
            this.autoNamespace = autoNamespace;
            return this;
        }

        /** The number of mirrors of each shard; 1 if not set. */
        public Builder replicationFactor(int replicationFactor) {
            Preconditions.checkArgumentIsAtLeast(replicationFactor, 1, "replicationFactor");
            this.replicationFactor = replicationFactor;
            return this;
        }

        /** The base of the shards' ports; rebalancing needs it. */
        public Builder basePort(int basePort) {
            Preconditions.checkArgumentIsAtLeast(basePort, 1, "basePort");
            this.basePort = basePort;
            return this;
        }

        public Builder addDataSourceReference(DataSourceReference dataSourceReference) {
            Preconditions.checkArgumentNotNull(dataSourceReference, "dataSourceReference");
            this.dataSourceReferences.add(dataSourceReference);
            return this;
        }

        public ClusterCollectionStore build() {
            return new ClusterCollectionStore(this);
        }
    }

    /** @return the base name of the shards' collections */
    public String getCollectionName() {
        return collectionName;
    }

    public int getTotalShards() {
        return totalShards;
    }

    public int getReplicationFactor() {
        return replicationFactor;
    }

    /** @return the template collection of the shards, or null */
    public String getBaseCollection() {
        return baseCollection;
    }

    /** @return the base of the shards' ports, or null */
    public Integer getBasePort() {
        return basePort;
    }

    public boolean isAutoNamespace() {
        return autoNamespace;
    }

    /** @return the tier, null for hot */
    public Tier getTier() {
        return tier;
    }

    /** @return the engine instances that take part in this store, ordered by id */
    public Set<DataSourceReference> getDataSourceReferences() {
        return dataSourceReferences;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(collectionName).append(totalShards)
                .append(replicationFactor).append(baseCollection).append(basePort).append(autoNamespace)
                .append(tier).append(dataSourceReferences).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        ClusterCollectionStore o = (ClusterCollectionStore) obj;
        return new EqualsBuilder().append(collectionName, o.collectionName).append(totalShards, o.totalShards)
                .append(replicationFactor, o.replicationFactor).append(baseCollection, o.baseCollection)
                .append(basePort, o.basePort).append(autoNamespace, o.autoNamespace).append(tier, o.tier)
                .append(dataSourceReferences, o.dataSourceReferences).isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("name", getName()).append("collectionName", collectionName)
                .append("totalShards", totalShards).append("replicationFactor", replicationFactor)
                .append("baseCollection", baseCollection).append("basePort", basePort)
                .append("autoNamespace", autoNamespace).append("tier", tier)
                .append("dataSourceReferences", dataSourceReferences).toString();
    }
}
