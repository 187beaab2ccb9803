// Stand-in for the maker's gelato library: makes crawler managers of cluster collections.
package com.vivisimo.gelato.velocityapi.collection.crawler;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;

public class CrawlerManagerFactory {

    /** A manager of the crawlers of every shard collection of the cluster collection, on every instance. */
    public MultipleCrawlerManager createClusterCrawlerManager(String collectionName,
            ClusterShardMapping clusterShardMapping) {
        Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
        Preconditions.checkArgumentNotNull(clusterShardMapping, "clusterShardMapping");
        return new MultipleCrawlerManager(clusterShardMapping.getShardIdentifiers(collectionName));
    }
}
