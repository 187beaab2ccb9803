// Stand-in for the maker's gelato library: the indexers of a cluster collection's shards on the stand-in engine.
package com.vivisimo.gelato.velocityapi.collection.indexer;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;

import java.util.List;

public class MultipleIndexerManager {

    private final List<ShardIdentifier> shardIdentifiers;

    MultipleIndexerManager(List<ShardIdentifier> shardIdentifiers) {
        this.shardIdentifiers = ImmutableList.copyOf(shardIdentifiers);
    }

    /** Starts the indexer of every shard collection that exists. */
    public void startIndexers() {
        StandInEngine.call(engine -> {
            for (ShardIdentifier shard : shardIdentifiers) {
                StandInCollection collection = engine.collection(shard.getUrl(), shard.getShardSet());
                if (collection != null) {
                    collection.setIndexerRunning(true);
                }
            }
            return null;
        });
    }
}
