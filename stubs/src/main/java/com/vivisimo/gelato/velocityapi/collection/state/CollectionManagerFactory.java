// Stand-in for the maker's gelato library: makes collection state managers of cluster collections.
package com.vivisimo.gelato.velocityapi.collection.state;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;

public class CollectionManagerFactory {

    /** A manager of every shard collection of the cluster collection, on every instance. */
    public MultipleCollectionManager createClusterStateManager(String collectionName,
            ClusterShardMapping clusterShardMapping) {
        Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
        Preconditions.checkArgumentNotNull(clusterShardMapping, "clusterShardMapping");
        return new MultipleCollectionManager(clusterShardMapping.getShardIdentifiers(collectionName));
    }
}
