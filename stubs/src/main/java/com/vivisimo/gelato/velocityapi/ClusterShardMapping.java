// Stand-in for the maker's gelato library: which engine instances serve which shards of a cluster collection.
package com.vivisimo.gelato.velocityapi;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.ShardMapping;
import com.vivisimo.gelato.velocityapi.collection.ShardNameFactory;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ClusterShardMapping {

    private final Set<ShardMapping> shardMappings;

    private ClusterShardMapping(Builder builder) {
        this.shardMappings = ImmutableSet.copyOf(builder.shardMappings);
    }

    /** The number of shards: the highest shard number any instance serves (mirrors share a number). */
    private int getTotalShards() {
        int total = 0;
        for (ShardMapping mapping : shardMappings) {
            for (int shardNumber : mapping.getShardNumbers()) {
                total = Math.max(total, shardNumber);
            }
        }
        return total;
    }

    /** One identifier per shard an instance serves: the shard's engine collection name, its number, the URL. */
    public List<ShardIdentifier> getShardIdentifiers(String collectionName) {
        int totalShards = getTotalShards();
        List<ShardIdentifier> shardIdentifiers = Lists.newArrayList();
        for (ShardMapping mapping : shardMappings) {
            for (int shardNumber : mapping.getShardNumbers()) {
                shardIdentifiers.add(new ShardIdentifier(new ShardNameFactory().create(collectionName, shardNumber,
                        totalShards), shardNumber, mapping.getVelocityInstanceKey().getEndPointUrl()));
            }
        }
        return shardIdentifiers;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("shardMappings", shardMappings).toString();
    }

    public static class Builder {

        private final Set<ShardMapping> shardMappings;

        public Builder(Set<ShardMapping> shardMappings) {
            Preconditions.checkArgumentNotNull(shardMappings, "shardMappings");
            this.shardMappings = shardMappings;
        }

        public ClusterShardMapping build() {
            return new ClusterShardMapping(this);
        }
    }
}
