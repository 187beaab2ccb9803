// Stand-in for the maker's gelato library: the engine collection name of one shard of a cluster collection.
package com.vivisimo.gelato.velocityapi.collection;

public class ShardNameFactory {

    /** The collection name itself for a single shard, otherwise e.g. name-shard-2-of-4. */
    public String create(String collectionName, int shardNumber, int totalShards) {
        if (shardNumber == 1 && totalShards == 1) {
            return collectionName;
        }
        return collectionName + "-shard-" + shardNumber + "-of-" + totalShards;
    }
}
