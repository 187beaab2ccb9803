// Stand-in for the maker's gelato library: a light crawler's audit-log entry (engine response data).
package com.vivisimo.gelato.stubs;

public class LightCrawlerEntry {

    private String enqueueId;
    private Log log;

    public String getEnqueueId() {
        return enqueueId;
    }

    /** The errors, or null. */
    public Log getLog() {
        return log;
    }
}
