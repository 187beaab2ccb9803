package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options;

import com.vivisimo.gelato.velocityapi.CollectionConfiguration;

/**
 * Interface to provide the collection configuration options used when creating a Velocity collection.
 */
public interface VelocityCollectionConfigurationOptionsProvider {

    /**
     * Provides an instance of {@link CollectionConfiguration}.
     * 
     * @return an instance of CollectionConfiguration
     */
    public CollectionConfiguration getConfigurationOptions();
}
