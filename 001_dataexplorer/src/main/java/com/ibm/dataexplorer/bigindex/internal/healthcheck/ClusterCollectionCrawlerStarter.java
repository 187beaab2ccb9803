/*
 * Restarts crawlers that are stopped on the shards of a cluster collection. It maps the cluster
 * collection store to shard mappings and a collection name, then builds a crawler manager over
 * those shards. It collects the identifiers of shards whose crawler reports the stopped state and
 * starts each one. Collection finishes before any start call, so no start happens inside the
 * status callback.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.internal.tier.ShardMappingFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.ShardMapping;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatus;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatusStates;
import com.vivisimo.gelato.velocityapi.collection.crawler.MultipleCrawlerManager;
import com.vivisimo.gelato.velocityapi.collection.crawler.ShardCrawlerStatus;

import java.util.Set;

public class ClusterCollectionCrawlerStarter {

    private final ShardMappingFactory shardMappingFactory;

    private final CrawlerManagerFactory crawlerManagerFactory;

    public ClusterCollectionCrawlerStarter(ShardMappingFactory shardMappingFactory,
            CrawlerManagerFactory crawlerManagerFactory) {
        Preconditions.checkArgumentNotNull(shardMappingFactory, "shardMappingFactory");
        Preconditions.checkArgumentNotNull(crawlerManagerFactory, "crawlerManagerFactory");

        this.shardMappingFactory = shardMappingFactory;
        this.crawlerManagerFactory = crawlerManagerFactory;
    }

    /**
     * Start crawlers of all shards that belong to clusterCollectionName that are
     * stopped.
     * 
     * @param clusterCollectionName
     */
    public void startCrawlers(Configuration configuration, String clusterCollectionName) {
        // Checked before any lookup; an unknown store name or one that is not a cluster store
        // later raises IllegalStateException.
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");

        Set<ShardMapping> shardMappings = shardMappingFactory.createShardMappings(configuration, clusterCollectionName);

        String collectionName = extractCollectionName(configuration, clusterCollectionName);
        ClusterShardMapping clusterShardMapping = new ClusterShardMapping.Builder(shardMappings).build();
        MultipleCrawlerManager multipleCrawlerManager = crawlerManagerFactory.createClusterCrawlerManager(
                collectionName, clusterShardMapping);

        // Empty when no crawler is stopped; then nothing is started and the call only reads
        // status.
        Set<ShardIdentifier> stoppedShards = getStoppedShards(multipleCrawlerManager);

        for (ShardIdentifier identifier : stoppedShards) {
            // Sends start requests one shard at a time through the manager that reported the
            // statuses.
            multipleCrawlerManager.startCrawler(identifier);
        }
    }

    private Set<ShardIdentifier> getStoppedShards(MultipleCrawlerManager multipleCrawlerManager) {
        // Written by the anonymous callback, so it has to be effectively final.
        final Set<ShardIdentifier> stoppedShards = Sets.newHashSet();

        multipleCrawlerManager.getCrawlerStatus(new MultipleCrawlerManager.CrawlerStatusCallback() {

            @Override
            public void crawlerStatus(ShardCrawlerStatus shardCrawlerStatus) {
                CrawlerStatus status = shardCrawlerStatus.getCrawlerStatus();
                // Only the stopped state qualifies; running crawlers, idle or not, and every other
                // state are skipped, unlike the killer, which also checks idleness.
                if (status.getCrawlerStatusState().equals(CrawlerStatusStates.CRAWLER_STOPPED)) {
                    stoppedShards.add(shardCrawlerStatus.getShardIdentifier());
                }
            }
        });
        return stoppedShards;
    }

    private String extractCollectionName(Configuration configuration, String clusterCollectionName) {
        DataStore dataStore = configuration.getDataStores().getDataStore(clusterCollectionName);
        // Fails with IllegalStateException when the name is missing from the configuration's data
        // stores or names another kind of DataStore.
        if (dataStore == null || !(dataStore instanceof ClusterCollectionStore)) {
            throw new IllegalStateException("No defined ClusterCollectionStore[" + clusterCollectionName + "]");
        }
        return ((ClusterCollectionStore) dataStore).getCollectionName();
    }

}
