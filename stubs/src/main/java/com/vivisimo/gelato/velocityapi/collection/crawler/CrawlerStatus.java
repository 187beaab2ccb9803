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

    /**
     * True if the crawler runs with nothing waiting to be crawled: a running crawler is, as the stand-in engine applies
     * each enqueue within the call that brings it.
     */
    public boolean isIdle() {
        return crawlerStatusState == CrawlerStatusStates.CRAWLER_RUNNING;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("crawlerStatusState", crawlerStatusState).toString();
    }
}
