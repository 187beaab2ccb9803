// Stand-in for the maker's gelato library: the shard numbers one engine instance serves.
package com.vivisimo.gelato.velocityapi.collection;

import com.google.common.collect.ImmutableSet;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ShardMapping {

    private final VelocityInstanceKey velocityInstanceKey;
    private final Set<Integer> shardNumbers;

    public ShardMapping(VelocityInstanceKey velocityInstanceKey, Set<Integer> shardNumbers) {
        this.velocityInstanceKey = velocityInstanceKey;
        this.shardNumbers = ImmutableSet.copyOf(shardNumbers);
    }

    public VelocityInstanceKey getVelocityInstanceKey() {
        return velocityInstanceKey;
    }

    public Set<Integer> getShardNumbers() {
        return shardNumbers;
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
        return new ToStringBuilder(this).append("velocityInstanceKey", velocityInstanceKey)
                .append("shardNumbers", shardNumbers).toString();
    }
}
