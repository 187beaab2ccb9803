package com.ibm.dataexplorer.bigindex.tier;

import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.tier.ClusterCollectionStoreFreezer;
import com.ibm.dataexplorer.bigindex.utils.zookeeper.ZookeeperConfigurationVerifier;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Manages the tier state of cluster collection stores.
 */
public class ClusterStoreTierStateManager {
  
  private final ZookeeperConfiguration zookeeperConfiguration;

  /**
   * Constructs this manager.
   * @param zookeeperConfiguration configuration for the target Zookeeper instance.
   */
  public ClusterStoreTierStateManager(ZookeeperConfiguration zookeeperConfiguration) {
    Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");
    ZookeeperConfigurationVerifier verifier = new ZookeeperConfigurationVerifier();
    // Checking the connection here means a bad Zookeeper configuration fails at construction
    // instead of on the first makeCold.
    verifier.verifyConnection(zookeeperConfiguration);
    this.zookeeperConfiguration = zookeeperConfiguration;
  }
  
  /**
   * <p>Place a cluster collection store into cold state.</p>
   * <p>
   * <strong>Note</strong>
   * Placing a collection store in the cold state is expected to be very heavyweight and may consume significant IO and CPU 
   * resources.  Directly call this at your own risk and ensure you know what you are doing.
   * <p>
   * @param clusterCollectionStoreName name of the cluster collection store to freeze
   */
  public void makeCold(String clusterCollectionStoreName) {
    Preconditions.checkArgumentNotBlank(clusterCollectionStoreName, "clusterCollectionStoreName");
    // The provider and persister are built for each call from the stored configuration and are not
    // kept between calls.
    ZookeeperBigIndexConfigurationProvider provider = new ZookeeperBigIndexConfigurationProvider(zookeeperConfiguration);
    ZookeeperBigIndexConfigurationPersister persister = new ZookeeperBigIndexConfigurationPersister(zookeeperConfiguration);
    try {
      ClusterCollectionStoreFreezer freezer = new ClusterCollectionStoreFreezer(provider, persister);
      freezer.freeze(clusterCollectionStoreName);
    } finally {
      // Runs even if building the freezer or freezing throws, so the provider is always closed.
      provider.close();
    }
  }

}
