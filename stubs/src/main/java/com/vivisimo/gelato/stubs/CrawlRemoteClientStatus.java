// Stand-in for the maker's gelato library: a crawler's connections as a remote client (engine response data).
package com.vivisimo.gelato.stubs;

import java.util.ArrayList;
import java.util.List;

public class CrawlRemoteClientStatus {

    private final List<CrawlRemoteConnectionStatus> crawlRemoteConnectionStatus = new ArrayList<>();

    /** The live list. */
    public List<CrawlRemoteConnectionStatus> getCrawlRemoteConnectionStatus() {
        return crawlRemoteConnectionStatus;
    }
}
