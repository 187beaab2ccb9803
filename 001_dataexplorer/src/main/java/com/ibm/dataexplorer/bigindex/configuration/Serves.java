package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An image of a store served by an engine instance: shard {@code shardNumber} (from 1) of {@code totalShards} of a
 * {@link ClusterCollectionStore} on {@code port}, or, with null shard fields, the collection of a
 * {@link CollectionStore}. Replicas of a shard on different instances are equal.
 */
public final class Serves implements Comparable<Serves> {

    private static final Ordering<Comparable<?>> NULLS_FIRST = Ordering.natural().nullsFirst();

    private final String storeName;
    private final Integer shardNumber;
    private final Integer totalShards;
    private final Integer port;

    Serves(String storeName, Integer shardNumber, Integer totalShards, Integer port) {
        Preconditions.checkArgumentNotBlank(storeName, "storeName");

        this.storeName = storeName;
        this.shardNumber = shardNumber;
        this.totalShards = totalShards;
        this.port = port;
    }

    public String getStoreName() {
        return storeName;
    }

    /** @return the shard number, from 1, or null */
    public Integer getShardNumber() {
        return shardNumber;
    }

    public Integer getTotalShards() {
        return totalShards;
    }

    /** @return the port of the shard, the same on every replica, or null */
    public Integer getPort() {
        return port;
    }

    @Override
    public int compareTo(Serves o) {
        return ComparisonChain.start().compare(storeName, o.storeName)
                .compare(shardNumber, o.shardNumber, NULLS_FIRST).compare(totalShards, o.totalShards, NULLS_FIRST)
                .compare(port, o.port, NULLS_FIRST).result();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(storeName).append(shardNumber).append(totalShards).append(port)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Serves)) {
            return false;
        }
        Serves o = (Serves) obj;
        return new EqualsBuilder().append(storeName, o.storeName).append(shardNumber, o.shardNumber)
                .append(totalShards, o.totalShards).append(port, o.port).isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("storeName", storeName).append("shardNumber", shardNumber)
                .append("totalShards", totalShards).append("port", port).toString();
    }
}
