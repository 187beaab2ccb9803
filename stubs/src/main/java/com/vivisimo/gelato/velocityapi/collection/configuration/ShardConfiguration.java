// Stand-in for the maker's gelato library: the configuration of one shard's collection on one engine instance.
package com.vivisimo.gelato.velocityapi.collection.configuration;

import org.w3c.dom.Element;

public class ShardConfiguration {

    private final Element configuration;

    ShardConfiguration(Element configuration) {
        this.configuration = configuration;
    }

    /** A copy of the collection's vse-collection element. */
    public Element getConfiguration() {
        return configuration;
    }
}
