// Stand-in for the maker's gelato library: the status of one collection's crawler.
package com.vivisimo.gelato.velocityapi.collection.crawler;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CrawlerStatus {

    private final CrawlerStatusStates crawlerStatusState;

    CrawlerStatus(CrawlerStatusStates crawlerStatusState) {
        this.crawlerStatusState = crawlerStatusState;
    }

    public CrawlerStatusStates getCrawlerStatusState() {
        return crawlerStatusState;
    }

    /** True if nothing waits to be crawled: always, as the stand-in engine applies each enqueue when it comes. */
    public boolean isIdle() {
        return true;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("crawlerStatusState", crawlerStatusState).toString();
    }
}
