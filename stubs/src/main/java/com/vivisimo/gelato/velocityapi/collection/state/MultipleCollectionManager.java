// Stand-in for the maker's gelato library: the state of a cluster collection's shards on the stand-in engine.
package com.vivisimo.gelato.velocityapi.collection.state;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;

import java.util.List;

public class MultipleCollectionManager {

    /** Receives the status of each shard collection. */
    public interface CollectionStatusCallback {
        void collectionStatus(ShardStatus shardStatus);
    }

    private final List<ShardIdentifier> shardIdentifiers;

    MultipleCollectionManager(List<ShardIdentifier> shardIdentifiers) {
        this.shardIdentifiers = ImmutableList.copyOf(shardIdentifiers);
    }

    /** Calls back once per shard collection on each instance, telling whether it exists. */
    public void getCollectionStatus(CollectionStatusCallback callback) {
        Preconditions.checkArgumentNotNull(callback, "callback");
        for (ShardIdentifier shard : shardIdentifiers) {
            boolean exists = StandInEngine.call(engine -> engine.collection(shard.getUrl(), shard.getShardSet())
                    != null);
            callback.collectionStatus(new ShardStatus(shard, new CollectionStatus(exists
                    ? CollectionStatusStates.COLLECTION_EXISTS : CollectionStatusStates.COLLECTION_DOES_NOT_EXIST)));
        }
    }
}
