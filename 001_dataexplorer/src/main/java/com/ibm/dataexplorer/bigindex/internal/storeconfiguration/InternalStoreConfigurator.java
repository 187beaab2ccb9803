package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;

/**
 * Writes and reads DataExplorer store configurations. getStoreConfiguration takes the same store
 * name that the written configuration carries.
 */
public interface InternalStoreConfigurator {

  /**
   * Given a well formatted
   * {@link com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration} ensure
   * that the configuration is written to the persistent store.
   * 
   * @param storeConfiguration
   *          the store configuration to write
   */
  void createOrUpdateStoreConfiguration(DataExplorerStoreConfiguration storeConfiguration);

  /**
   * 
   * @param storeName
   *          of store configuration to fetch
   * @return the configuration of the store
   */
  DataExplorerStoreConfiguration getStoreConfiguration(String storeName);

}
