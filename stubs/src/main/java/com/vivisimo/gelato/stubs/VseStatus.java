// Stand-in for the maker's gelato library: the crawler and index status of a collection (engine response data).
package com.vivisimo.gelato.stubs;

public class VseStatus {

    private CrawlerStatus crawlerStatus;
    private VseIndexStatus vseIndexStatus;

    /** Null if the crawler has no status. */
    public CrawlerStatus getCrawlerStatus() {
        return crawlerStatus;
    }

    public void setCrawlerStatus(CrawlerStatus crawlerStatus) {
        this.crawlerStatus = crawlerStatus;
    }

    /** Null if the index has no status. */
    public VseIndexStatus getVseIndexStatus() {
        return vseIndexStatus;
    }

    public void setVseIndexStatus(VseIndexStatus vseIndexStatus) {
        this.vseIndexStatus = vseIndexStatus;
    }
}
