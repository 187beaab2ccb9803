// Stand-in for the maker's gelato library: which engine instances serve which shards of a cluster collection.
package com.vivisimo.gelato.velocityapi;

import com.google.common.collect.ImmutableSet;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.ShardMapping;

import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ClusterShardMapping {

    private final Set<ShardMapping> shardMappings;

    private ClusterShardMapping(Builder builder) {
        this.shardMappings = ImmutableSet.copyOf(builder.shardMappings);
    }

    public Set<ShardMapping> getShardMappings() {
        return shardMappings;
    }

    /** The number of shards: the highest shard number any instance serves (mirrors share a number). */
    public int getTotalShards() {
        int total = 0;
        for (ShardMapping mapping : shardMappings) {
            for (int shardNumber : mapping.getShardNumbers()) {
                total = Math.max(total, shardNumber);
            }
        }
        return total;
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
