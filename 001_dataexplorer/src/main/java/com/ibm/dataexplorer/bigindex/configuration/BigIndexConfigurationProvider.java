package com.ibm.dataexplorer.bigindex.configuration;

/** Gives the BigIndex configuration. */
public interface BigIndexConfigurationProvider {

    /** @return the configuration, possibly a cached one */
    Configuration loadConfiguration();

    /** @return the configuration read afresh from where it is kept */
    Configuration forceReloadConfiguration();
}
