// Stand-in for the maker's gelato library: one shard of a cluster collection and the collection that holds it.
package com.vivisimo.gelato.velocityapi.collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Shard {

    private final VelocityCollection collection;
    private final int shardNumber;
    private final int totalShards;

    /** Shard numbers start at 1. */
    public Shard(VelocityCollection collection, int shardNumber, int totalShards) {
        this.collection = collection;
        this.shardNumber = shardNumber;
        this.totalShards = totalShards;
    }

    public VelocityCollection getCollection() {
        return collection;
    }

    public int getShardNumber() {
        return shardNumber;
    }

    public int getTotalShards() {
        return totalShards;
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("collection", collection).append("shardNumber", shardNumber)
                .append("totalShards", totalShards).toString();
    }
}
