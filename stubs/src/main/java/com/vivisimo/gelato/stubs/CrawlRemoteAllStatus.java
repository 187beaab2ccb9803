// Stand-in for the maker's gelato library: the status of a crawler's remote crawling (engine response data).
package com.vivisimo.gelato.stubs;

public class CrawlRemoteAllStatus {

    private final CrawlRemoteClientStatus crawlRemoteClientStatus = new CrawlRemoteClientStatus();

    /** The status of the crawler as a remote client, never null. */
    public CrawlRemoteClientStatus getCrawlRemoteClientStatus() {
        return crawlRemoteClientStatus;
    }
}
