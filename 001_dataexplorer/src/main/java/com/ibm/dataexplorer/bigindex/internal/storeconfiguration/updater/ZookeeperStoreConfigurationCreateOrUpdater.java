/*
 * Saves a store configuration to a ZooKeeper-backed repository. Each call creates a repository for
 * the store name, saves while holding this object's lock, rethrows failures with the store name,
 * and closes the repository in every case.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.updater;

import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.StoreConfigurationRepository;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.StoreConfigurationRepositoryFactory;
import com.ibm.dataexplorer.bigindex.storeconfiguration.BigIndexDataStoreConfigurationException;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Creates or updates store configuration in ZooKeeper.
 * 
 *
 */
public class ZookeeperStoreConfigurationCreateOrUpdater {
  private final StoreConfigurationRepositoryFactory storeConfigurationRepositoryFactory;
  /**
   * The lock belongs to this instance, so it serializes saves only among callers sharing this
   * updater.
   */
  private final Object lock = new Object();

  public ZookeeperStoreConfigurationCreateOrUpdater(StoreConfigurationRepositoryFactory storeConfigurationRepositoryFactory) {
    Preconditions.checkArgumentNotNull(storeConfigurationRepositoryFactory, "storeConfigurationRepositoryFactory");
    this.storeConfigurationRepositoryFactory = storeConfigurationRepositoryFactory;
  }

  /**
   * Creates or updates the store configuration in ZooKeeper.
   * 
   * @param storeConfiguration Configuration to create or update
   */
  public void createOrUpdateStoreConfiguration(
      DataExplorerStoreConfiguration storeConfiguration) {
    // The repository is created outside the try, so a failure here is neither wrapped nor followed
    // by close.
    StoreConfigurationRepository storeConfigurationRepository =
        this.storeConfigurationRepositoryFactory.createStoreConfigurationRepository(storeConfiguration.getStoreName());
    try {
      // Only the save runs under the lock; creating and closing the repository do not.
      synchronized (lock) {
        storeConfigurationRepository.save(storeConfiguration);
      }
    }
    catch (Exception e) {
      // Any exception from save is wrapped with the store name.
      throw new BigIndexDataStoreConfigurationException("Unable to persist configuration to ZooKeeper for store["
          + storeConfiguration.getStoreName() + "]", e);
    }
    finally {
      // Runs after both success and failure, so each created repository is closed.
      storeConfigurationRepository.close();
    }
  }
}
