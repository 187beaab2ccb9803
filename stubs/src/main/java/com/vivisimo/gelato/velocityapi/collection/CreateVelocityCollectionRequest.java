// Stand-in for the maker's gelato library: what to create a collection from, and optionally which shard only.
package com.vivisimo.gelato.velocityapi.collection;

import com.vivisimo.gelato.velocityapi.CollectionConfiguration;

import org.w3c.dom.Element;

public class CreateVelocityCollectionRequest {

    private final Element configurationXml;
    private final CollectionConfiguration collectionConfiguration;
    private final ShardIdentifier shardIdentifier;

    private CreateVelocityCollectionRequest(Builder builder) {
        this.configurationXml = builder.configurationXml;
        this.collectionConfiguration = builder.collectionConfiguration;
        this.shardIdentifier = builder.shardIdentifier;
    }

    /** The vse-collection element to create from, or null. */
    public Element getConfigurationXml() {
        return configurationXml;
    }

    /** Options applied to the base collection when there is no configuration element, or null. */
    public CollectionConfiguration getCollectionConfiguration() {
        return collectionConfiguration;
    }

    /** The only shard to create, or null for all. */
    public ShardIdentifier getShardIdentifier() {
        return shardIdentifier;
    }

    public static class Builder {

        private Element configurationXml;
        private CollectionConfiguration collectionConfiguration;
        private ShardIdentifier shardIdentifier;

        public Builder configurationXml(Element configurationXml) {
            this.configurationXml = configurationXml;
            return this;
        }

        public Builder collectionConfiguration(CollectionConfiguration collectionConfiguration) {
            this.collectionConfiguration = collectionConfiguration;
            return this;
        }

        public Builder shardIdentifier(ShardIdentifier shardIdentifier) {
            this.shardIdentifier = shardIdentifier;
            return this;
        }

        public CreateVelocityCollectionRequest build() {
            return new CreateVelocityCollectionRequest(this);
        }
    }
}
