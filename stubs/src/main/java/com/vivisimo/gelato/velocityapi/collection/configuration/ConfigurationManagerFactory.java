// Stand-in for the maker's gelato library: makes configuration managers of cluster collections.
package com.vivisimo.gelato.velocityapi.collection.configuration;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;

public class ConfigurationManagerFactory {

    /** A manager of the configurations of every shard collection of the cluster collection, on every instance. */
    public MultipleConfigurationManager createClusterConfigurationManager(String collectionName,
            ClusterShardMapping clusterShardMapping) {
        Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
        Preconditions.checkArgumentNotNull(clusterShardMapping, "clusterShardMapping");
        return new MultipleConfigurationManager(clusterShardMapping.getShardIdentifiers(collectionName));
    }
}
