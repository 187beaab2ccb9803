/*
 * Serves one configuration fixed at construction: loads and forced reloads both return that same
 * instance, so nothing is read again and changes made elsewhere are not seen.
 */
package com.ibm.dataexplorer.bigindex.internal.configuration;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.vivisimo.gelato.utils.Preconditions;

/** Provides a configuration that is already loaded. */
public class InMemoryConfigurationProvider implements BigIndexConfigurationProvider {

    private final Configuration configuration;

    public InMemoryConfigurationProvider(Configuration configuration) {
        Preconditions.checkArgumentNotNull(configuration, "configuration");

        this.configuration = configuration;
    }

    @Override
    public Configuration loadConfiguration() {
        return configuration;
    }

    /**
     * With no source to reload from, forcing a reload changes nothing.
     */
    @Override
    public Configuration forceReloadConfiguration() {
        return configuration;
    }
}
