// Stand-in for the maker's gelato library: the crawlers of a cluster collection's shards on the stand-in engine.
package com.vivisimo.gelato.velocityapi.collection.crawler;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;

import java.util.List;

public class MultipleCrawlerManager {

    /** Receives the crawler status of each shard collection. */
    public interface CrawlerStatusCallback {
        void crawlerStatus(ShardCrawlerStatus shardCrawlerStatus);
    }

    private final List<ShardIdentifier> shardIdentifiers;

    MultipleCrawlerManager(List<ShardIdentifier> shardIdentifiers) {
        this.shardIdentifiers = ImmutableList.copyOf(shardIdentifiers);
    }

    /** Calls back once per shard collection on each instance. */
    public void getCrawlerStatus(CrawlerStatusCallback callback) {
        Preconditions.checkArgumentNotNull(callback, "callback");
        for (ShardIdentifier shard : shardIdentifiers) {
            CrawlerStatusStates state = StandInEngine.call(engine -> engine.crawlerState(shard.getUrl(),
                    shard.getShardSet()));
            callback.crawlerStatus(new ShardCrawlerStatus(shard, new CrawlerStatus(state)));
        }
    }

    /** @throws com.vivisimo.gelato.velocityapi.VelocityCollectionDoesNotExistException if there is no collection */
    public void startCrawler(ShardIdentifier shardIdentifier) {
        setCrawlerRunning(shardIdentifier, true);
    }

    /** @throws com.vivisimo.gelato.velocityapi.VelocityCollectionDoesNotExistException if there is no collection */
    public void killCrawler(ShardIdentifier shardIdentifier) {
        setCrawlerRunning(shardIdentifier, false);
    }

    private void setCrawlerRunning(ShardIdentifier shard, boolean running) {
        Preconditions.checkArgumentNotNull(shard, "shardIdentifier");
        StandInEngine.call(engine -> {
            engine.existingCollection(shard.getUrl(), shard.getShardSet()).setCrawlerRunning(running);
            return null;
        });
    }
}
