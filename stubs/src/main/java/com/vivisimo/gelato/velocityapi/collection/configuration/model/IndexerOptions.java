// Stand-in for the maker's gelato library: options of a collection's indexer.
package com.vivisimo.gelato.velocityapi.collection.configuration.model;

import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.ToStringBuilder;

public class IndexerOptions {

    private final Long idleTimeoutInSeconds;

    private IndexerOptions(Builder builder) {
        this.idleTimeoutInSeconds = builder.idleTimeoutInSeconds;
    }

    /** Seconds the indexer stays idle before it exits, or null if not set. */
    public Long getIdleTimeoutInSeconds() {
        return idleTimeoutInSeconds;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("idleTimeoutInSeconds", idleTimeoutInSeconds).toString();
    }

    public static class Builder {

        private Long idleTimeoutInSeconds;

        public Builder idleTimeout(long idleTimeout, TimeUnit unit) {
            Preconditions.checkArgumentNotNull(unit, "unit");
            this.idleTimeoutInSeconds = unit.toSeconds(idleTimeout);
            return this;
        }

        public IndexerOptions build() {
            return new IndexerOptions(this);
        }
    }
}
