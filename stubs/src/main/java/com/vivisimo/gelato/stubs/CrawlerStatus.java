// Stand-in for the maker's gelato library: the status of a collection's crawler (engine response data).
package com.vivisimo.gelato.stubs;

public class CrawlerStatus {

    private final CrawlRemoteAllStatus crawlRemoteAllStatus = new CrawlRemoteAllStatus();

    /** The status of remote crawling, never null. */
    public CrawlRemoteAllStatus getCrawlRemoteAllStatus() {
        return crawlRemoteAllStatus;
    }
}
