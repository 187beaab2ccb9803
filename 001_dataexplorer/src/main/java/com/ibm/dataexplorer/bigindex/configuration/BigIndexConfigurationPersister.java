package com.ibm.dataexplorer.bigindex.configuration;

/** Saves the BigIndex configuration. */
public interface BigIndexConfigurationPersister {

    /**
     * Saves the configuration; where versions are kept, a non-null persistent version must be the stored one.
     *
     * @throws BigIndexConfigurationVersionMismatchException if the persistent version is not the stored one
     * @throws BigIndexConfigurationException if the configuration cannot be saved
     */
    void saveConfiguration(Configuration configuration);
}
