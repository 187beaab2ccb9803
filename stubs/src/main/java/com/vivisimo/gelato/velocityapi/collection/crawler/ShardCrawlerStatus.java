// Stand-in for the maker's gelato library: the crawler status of one shard's collection on one engine instance.
package com.vivisimo.gelato.velocityapi.collection.crawler;

import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ShardCrawlerStatus {

    private final ShardIdentifier shardIdentifier;
    private final CrawlerStatus crawlerStatus;

    ShardCrawlerStatus(ShardIdentifier shardIdentifier, CrawlerStatus crawlerStatus) {
        this.shardIdentifier = shardIdentifier;
        this.crawlerStatus = crawlerStatus;
    }

    public ShardIdentifier getShardIdentifier() {
        return shardIdentifier;
    }

    public CrawlerStatus getCrawlerStatus() {
        return crawlerStatus;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("shardIdentifier", shardIdentifier)
                .append("crawlerStatus", crawlerStatus).toString();
    }
}
