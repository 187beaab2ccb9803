// Stand-in for the maker's gelato library: the status of one shard's collection on one engine instance.
package com.vivisimo.gelato.velocityapi.collection.state;

import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ShardStatus {

    private final ShardIdentifier shardIdentifier;
    private final CollectionStatus collectionStatus;

    ShardStatus(ShardIdentifier shardIdentifier, CollectionStatus collectionStatus) {
        this.shardIdentifier = shardIdentifier;
        this.collectionStatus = collectionStatus;
    }

    public ShardIdentifier getShardIdentifier() {
        return shardIdentifier;
    }

    public CollectionStatus getCollectionStatus() {
        return collectionStatus;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("shardIdentifier", shardIdentifier)
                .append("collectionStatus", collectionStatus).toString();
    }
}
