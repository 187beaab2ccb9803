package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter;

import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;

/**
 * Retrieves configuration information for stores. Configurations may be fetched from
 * various sources.
 *
 */
public interface StoreCreationConfigurationGetter {

  /**
   * Retrieves the store configuration for the specified store name.
   *
   * @param clusterCollectionStoreName Name of the target data store
   * @return Store configuration, or null if a configuration could not be found.
   */
  public DataExplorerStoreConfiguration getConfiguration(String clusterCollectionStoreName);
}
