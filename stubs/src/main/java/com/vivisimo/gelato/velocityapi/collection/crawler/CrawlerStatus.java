// Stand-in for the maker's gelato library: the status of one collection's crawler.
package com.vivisimo.gelato.velocityapi.collection.crawler;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CrawlerStatus {

    private final CrawlerStatusStates crawlerStatusState;
    private final boolean idle;

    CrawlerStatus(CrawlerStatusStates crawlerStatusState, boolean idle) {
        this.crawlerStatusState = crawlerStatusState;
        this.idle = idle;
    }

    public CrawlerStatusStates getCrawlerStatusState() {
        return crawlerStatusState;
    }

    /** True if the crawler runs with nothing waiting to be crawled. */
    public boolean isIdle() {
        return idle;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("crawlerStatusState", crawlerStatusState).append("idle", idle)
                .toString();
    }
}
