/*
 * Builds one StoreConfigurationRepository per non-blank cluster store name from a shared ZooKeeper
 * configuration. Each call creates a fresh CuratorClientFactoryFactory, so every repository opens
 * its own client factory, and its close releases only that factory.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Creates a {@link StoreConfigurationRepository} for a cluster store, each with its own
 * {@link CuratorClientFactoryFactory}.
 */
public class StoreConfigurationRepositoryFactory {
  
  private final ZookeeperConfiguration zookeeperConfiguration;

  public StoreConfigurationRepositoryFactory(ZookeeperConfiguration zookeeperConfiguration) {
    Preconditions.checkArgumentNotNull(zookeeperConfiguration,
        "zookeeperConfiguration");
    this.zookeeperConfiguration = zookeeperConfiguration;
  }
  
  public StoreConfigurationRepository createStoreConfigurationRepository(String clusterStoreName) {
    // A blank name is rejected here, before any ZooKeeper connection is attempted.
    Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");
    return new StoreConfigurationRepository(clusterStoreName, 
        new CuratorClientFactoryFactory(zookeeperConfiguration));
  }
  
}
