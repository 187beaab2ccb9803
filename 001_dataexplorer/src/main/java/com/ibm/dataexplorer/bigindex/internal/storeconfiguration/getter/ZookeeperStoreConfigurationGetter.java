/*
 * Reads a store's configuration from a ZooKeeper-backed store configuration repository. Each call
 * opens a repository for the store name, loads the configuration from it, and closes the
 * repository before returning.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter;

import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.StoreConfigurationRepository;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.StoreConfigurationRepositoryFactory;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Retrieves configuration for a Data Explorer store from Bigindex's
 * ZooKeeper-backed configuration management.
 * 
 *
 */
public class ZookeeperStoreConfigurationGetter implements StoreCreationConfigurationGetter {
  private final StoreConfigurationRepositoryFactory storeConfigurationRepositoryFactory;

  public ZookeeperStoreConfigurationGetter(StoreConfigurationRepositoryFactory storeConfigurationRepositoryFactory) {
    Preconditions.checkArgumentNotNull(storeConfigurationRepositoryFactory, "storeConfigurationRepositoryFactory");
    this.storeConfigurationRepositoryFactory = storeConfigurationRepositoryFactory;
  }

  @Override
  public DataExplorerStoreConfiguration getConfiguration(String clusterCollectionStoreName) {
    // A blank name is rejected before any repository is created.
    Preconditions.checkArgumentNotBlank(clusterCollectionStoreName, "clusterCollectionStoreName");
    return retrieveConfigurationFromZookeeper(clusterCollectionStoreName);
  }

  private DataExplorerStoreConfiguration retrieveConfigurationFromZookeeper(String storeName) {
    DataExplorerStoreConfiguration bigIndexCollectionConfiguration = null;
    // A new repository is created on every call and is not kept between calls.
    StoreConfigurationRepository storeConfigurationRepository = this.storeConfigurationRepositoryFactory
        .createStoreConfigurationRepository(storeName);
    try {
      bigIndexCollectionConfiguration = storeConfigurationRepository.load();
    }
    finally {
      // Closing in finally releases the repository even when load throws; that exception then
      // propagates unwrapped.
      storeConfigurationRepository.close();
    }
    // The result is whatever load returned; a null tells the delegating getter to try the next
    // getter.
    return bigIndexCollectionConfiguration;
  }
}
