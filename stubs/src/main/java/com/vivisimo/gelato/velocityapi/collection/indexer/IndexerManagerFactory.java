// Stand-in for the maker's gelato library: makes indexer managers of cluster collections.
package com.vivisimo.gelato.velocityapi.collection.indexer;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;

public class IndexerManagerFactory {

    /** A manager of the indexers of every shard collection of the cluster collection, on every instance. */
    public MultipleIndexerManager createClusterIndexerManager(String collectionName,
            ClusterShardMapping clusterShardMapping) {
        Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
        Preconditions.checkArgumentNotNull(clusterShardMapping, "clusterShardMapping");
        return new MultipleIndexerManager(clusterShardMapping.getShardIdentifiers(collectionName));
    }
}
