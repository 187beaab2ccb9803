// Stand-in for the maker's gelato library: settings to write into the configuration of a collection's shards.
package com.vivisimo.gelato.velocityapi.collection.configuration.model;

import org.apache.commons.lang.builder.ToStringBuilder;

public class VelocityCollectionConfiguration {

    private final IndexerOptions indexerOptions;

    private VelocityCollectionConfiguration(Builder builder) {
        this.indexerOptions = builder.indexerOptions;
    }

    /** The indexer options, or null. */
    public IndexerOptions getIndexerOptions() {
        return indexerOptions;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("indexerOptions", indexerOptions).toString();
    }

    public static class Builder {

        private IndexerOptions indexerOptions;

        public Builder indexerOptions(IndexerOptions indexerOptions) {
            this.indexerOptions = indexerOptions;
            return this;
        }

        public VelocityCollectionConfiguration build() {
            return new VelocityCollectionConfiguration(this);
        }
    }
}
