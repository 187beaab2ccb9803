// Stand-in for the maker's gelato library: one shard's engine collection on one engine instance.
package com.vivisimo.gelato.velocityapi.collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ShardIdentifier {

    private final String shardSet;
    private final int shardNumber;
    private final String url;

    /** @param shardSet the shard's engine collection name, the same on every mirror */
    public ShardIdentifier(String shardSet, int shardNumber, String url) {
        this.shardSet = shardSet;
        this.shardNumber = shardNumber;
        this.url = url;
    }

    public String getShardSet() {
        return shardSet;
    }

    public int getShardNumber() {
        return shardNumber;
    }

    /** The endpoint URL of the instance. */
    public String getUrl() {
        return url;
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
        return new ToStringBuilder(this).append("shardSet", shardSet).append("shardNumber", shardNumber)
                .append("url", url).toString();
    }
}
