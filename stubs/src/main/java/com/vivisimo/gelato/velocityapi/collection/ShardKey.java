// Stand-in for the maker's gelato library: one shard of a cluster collection.
package com.vivisimo.gelato.velocityapi.collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ShardKey {

    private final String collectionName;
    private final int shardNumber;
    private final int totalShards;

    public ShardKey(String collectionName, int shardNumber, int totalShards) {
        this.collectionName = collectionName;
        this.shardNumber = shardNumber;
        this.totalShards = totalShards;
    }

    /** The cluster collection's name. */
    public String getCollectionName() {
        return collectionName;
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
        return new ToStringBuilder(this).append("collectionName", collectionName).append("shardNumber", shardNumber)
                .append("totalShards", totalShards).toString();
    }
}
