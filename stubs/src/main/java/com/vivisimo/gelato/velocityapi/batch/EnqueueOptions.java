// Stand-in for the maker's gelato library: how the engine handles an enqueued batch.
package com.vivisimo.gelato.velocityapi.batch;

import org.apache.commons.lang.builder.ToStringBuilder;

public class EnqueueOptions {

    /** When an enqueue returns; the stand-in engine applies every operation before it returns. */
    public enum Synchronization {
        ENQUEUED
    }

    public enum CrawlType {
        RESUME
    }

    private final boolean auditLogEnabled;
    private final String originatorId;
    private final Synchronization synchronization;
    private final boolean lightCrawlerEnabled;
    private final CrawlType crawlType;

    private EnqueueOptions(Builder builder) {
        this.auditLogEnabled = builder.auditLogEnabled;
        this.originatorId = builder.originatorId;
        this.synchronization = builder.synchronization;
        this.lightCrawlerEnabled = builder.lightCrawlerEnabled;
        this.crawlType = builder.crawlType;
    }

    /** Whether the outcome of each operation goes into the audit log. */
    public boolean isAuditLogEnabled() {
        return auditLogEnabled;
    }

    /** Who enqueued, the audit log's key for its entries. */
    public String getOriginatorId() {
        return originatorId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("auditLogEnabled", auditLogEnabled)
                .append("originatorId", originatorId).append("synchronization", synchronization)
                .append("lightCrawlerEnabled", lightCrawlerEnabled).append("crawlType", crawlType).toString();
    }

    public static class Builder {

        private boolean auditLogEnabled;
        private String originatorId;
        private Synchronization synchronization = Synchronization.ENQUEUED;
        private boolean lightCrawlerEnabled;
        private CrawlType crawlType = CrawlType.RESUME;

        public Builder auditLogEnabled(boolean auditLogEnabled) {
            this.auditLogEnabled = auditLogEnabled;
            return this;
        }

        public Builder originatorId(String originatorId) {
            this.originatorId = originatorId;
            return this;
        }

        public Builder synchronization(Synchronization synchronization) {
            this.synchronization = synchronization;
            return this;
        }

        public Builder lightCrawlerEnabled(boolean lightCrawlerEnabled) {
            this.lightCrawlerEnabled = lightCrawlerEnabled;
            return this;
        }

        public Builder crawlType(CrawlType crawlType) {
            this.crawlType = crawlType;
            return this;
        }

        public EnqueueOptions build() {
            return new EnqueueOptions(this);
        }
    }
}
