// Stand-in for the maker's gelato library: one entry of an engine collection's audit log (engine response data).
package com.vivisimo.gelato.stubs;

import java.util.ArrayList;
import java.util.List;

public class AuditLogEntry {

    private String enqueueId;
    private String status;
    private final List<CrawlDelete> crawlDelete = new ArrayList<>();
    private final List<CrawlUrl> crawlUrl = new ArrayList<>();
    private final List<LightCrawlerEntry> lightCrawlerEntry = new ArrayList<>();

    public String getEnqueueId() {
        return enqueueId;
    }

    public void setEnqueueId(String enqueueId) {
        this.enqueueId = enqueueId;
    }

    /** "successful", or another value when the crawl-delete or crawl-url tells what went wrong. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The live list. */
    public List<CrawlDelete> getCrawlDelete() {
        return crawlDelete;
    }

    /** The live list. */
    public List<CrawlUrl> getCrawlUrl() {
        return crawlUrl;
    }

    /** The live list. */
    public List<LightCrawlerEntry> getLightCrawlerEntry() {
        return lightCrawlerEntry;
    }
}
