package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options;

import com.vivisimo.gelato.velocityapi.CollectionConfiguration;

/**
 * Default implementation of {@link VelocityCollectionConfigurationOptionsProvider}. Turns off idle time, outputs all contents
 * and enables the audit log.
 */
public class DefaultBigIndexConfigurationOptionsProvider implements VelocityCollectionConfigurationOptionsProvider {

    /**
     * Creates a new instance of this class.
     */
    public DefaultBigIndexConfigurationOptionsProvider() { }
    
    @Override
    public CollectionConfiguration getConfigurationOptions() {
        // A new CollectionConfiguration is built on every call. Callers that modify the returned
        // options never affect one another.
        return new CollectionConfiguration().crawlerIdleTime(-1L).outputAllContents().auditLog();
    }
}
