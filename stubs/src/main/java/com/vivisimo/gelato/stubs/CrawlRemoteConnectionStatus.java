// Stand-in for the maker's gelato library: one connection of a remote crawler (engine response data).
package com.vivisimo.gelato.stubs;

public class CrawlRemoteConnectionStatus {

    private String name;
    private String state;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
