/*
 * Writes a store configuration to each backing store available for the given provider. The Data
 * Explorer collection updater is always created. A ZooKeeper updater is created only when the
 * provider is ZooKeeper-based; otherwise that field stays null. Each write goes to ZooKeeper
 * first, if present, and then to the Data Explorer collection.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.updater;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.StoreConfigurationRepositoryFactory;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Facilitates creating or updating new or existing configurations in all
 * persistence backing mechanisms.
 * 
 * 
 * 
 */
public class ConfigurationCreateOrUpdater {
  private final DataExplorerCollectionCreateOrUpdater dataExplorerCollectionCreateOrUpdater;
  private final ZookeeperStoreConfigurationCreateOrUpdater zookeeperStoreConfigurationCreateOrUpdater;

  public ConfigurationCreateOrUpdater(BigIndexConfigurationProvider provider,
      DestinationMapper mapper) {
    Preconditions.checkArgumentNotNull(provider, "provider");
    Preconditions.checkArgumentNotNull(mapper, "mapper");
    // Always created, so every write reaches the Data Explorer collection unless the ZooKeeper
    // write before it throws.
    this.dataExplorerCollectionCreateOrUpdater = new DataExplorerCollectionCreateOrUpdater(mapper);

    // Only a ZooKeeper-based provider supplies the settings the repository factory needs.
    if (provider instanceof ZookeeperBigIndexConfigurationProvider) {
      ZookeeperConfiguration zookeeperConfiguration =
          ((ZookeeperBigIndexConfigurationProvider) provider).getZookeeperConfiguration();
      StoreConfigurationRepositoryFactory storeConfigurationRepositoryFactory =
          new StoreConfigurationRepositoryFactory(zookeeperConfiguration);
      this.zookeeperStoreConfigurationCreateOrUpdater =
          new ZookeeperStoreConfigurationCreateOrUpdater(storeConfigurationRepositoryFactory);
    }
    else {
      // Null marks that ZooKeeper persistence is off; createOrUpdateStoreConfiguration checks for
      // it.
      this.zookeeperStoreConfigurationCreateOrUpdater = null;
    }
  }

  /**
   * Creates or updates the provided configuration to all persistence mechanisms,
   * including ZooKeeper and Data Explorer collections.
   * 
   * @param storeConfiguration Configuration to persist
   */
  public void createOrUpdateStoreConfiguration(DataExplorerStoreConfiguration storeConfiguration) {
    Preconditions.checkArgumentNotNull(storeConfiguration, "storeConfiguration");
    // If the ZooKeeper save throws, the collection update below is skipped. If the collection
    // update throws, the ZooKeeper write already made remains.
    if (this.zookeeperStoreConfigurationCreateOrUpdater != null) {
      this.zookeeperStoreConfigurationCreateOrUpdater.createOrUpdateStoreConfiguration(storeConfiguration);
    }
    this.dataExplorerCollectionCreateOrUpdater.createOrUpdateStoreConfiguration(storeConfiguration);
  }
}
