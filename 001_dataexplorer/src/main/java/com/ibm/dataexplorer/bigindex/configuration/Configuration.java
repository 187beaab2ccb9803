package com.ibm.dataexplorer.bigindex.configuration;

/** Read-only view of the whole BigIndex configuration. None of the parts is ever null. */
public interface Configuration {

    EntityModel getEntityModel();

    DataSources getDataSources();

    DataStores getDataStores();

    /** @return the version this configuration was persisted at, or null if it never was */
    Integer getPersistentVersion();
}
