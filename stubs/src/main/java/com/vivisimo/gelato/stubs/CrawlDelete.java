// Stand-in for the maker's gelato library: the outcome of a delete in an audit-log entry (engine response data).
package com.vivisimo.gelato.stubs;

public class CrawlDelete {

    private String state;
    private String siphoned;
    private Log log;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** Why the delete was dropped, e.g. "nonexistent". */
    public String getSiphoned() {
        return siphoned;
    }

    public void setSiphoned(String siphoned) {
        this.siphoned = siphoned;
    }

    public Log getLog() {
        return log;
    }

    public void setLog(Log log) {
        this.log = log;
    }
}
