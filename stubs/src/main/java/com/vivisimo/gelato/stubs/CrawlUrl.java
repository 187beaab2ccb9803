// Stand-in for the maker's gelato library: the outcome of an added document in an audit-log entry (engine data).
package com.vivisimo.gelato.stubs;

public class CrawlUrl {

    private String state;
    private Log log;

    /** E.g. "error" or "warning". */
    public String getState() {
        return state;
    }

    public Log getLog() {
        return log;
    }
}
