package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.ZookeeperUtils;

/**
 * Creates {@link CuratorClientFactory} instances connected to the configured ZooKeeper.
 */
public class CuratorClientFactoryFactory {

  private final ZookeeperConfiguration zookeeperConfiguration;

  /**
   * A null configuration is rejected here, when the object is built, instead of at the first
   * connect.
   */
  public CuratorClientFactoryFactory(ZookeeperConfiguration zookeeperConfiguration) {
    Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");
    this.zookeeperConfiguration = zookeeperConfiguration;
  }

  /**
   * Generates a new {@link CuratorClientFactory}.
   * 
   * @return a new instance of a {@link CuratorClientFactory}.
   */
  public CuratorClientFactory createCuratorClientFactory() {
    // Called once per StoreConfigurationRepository, and that repository closes the returned
    // factory in close().
    return ZookeeperUtils.connectToZookeeper(zookeeperConfiguration);
  }
}
