/*
 * Builds the getter chain used to find a store's configuration. A ZooKeeper-backed getter is
 * included only when the provider is ZooKeeper-based. The base-collection getter is always
 * appended last, and both are wrapped in a delegating getter that tries them in order.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.StoreConfigurationRepositoryFactory;
import com.vivisimo.gelato.velocityapi.collection.configuration.RepositoryNodeGetter;

import java.util.List;

public class StoreCreationConfigurationGetterFactory {
  public StoreCreationConfigurationGetter generateStoreConfigurationGetter(
      BigIndexConfigurationProvider configurationProvider) {
    List<StoreCreationConfigurationGetter> storeConfigurationGetters = Lists.newArrayList();
    // Placed first, so a configuration stored in ZooKeeper takes precedence over the base
    // collection.
    if (configurationProvider instanceof ZookeeperBigIndexConfigurationProvider) {
      ZookeeperBigIndexConfigurationProvider zookeeperConfigurationProvider =
          (ZookeeperBigIndexConfigurationProvider) configurationProvider;
      StoreConfigurationRepositoryFactory factory =
          new StoreConfigurationRepositoryFactory(zookeeperConfigurationProvider.getZookeeperConfiguration());
      StoreCreationConfigurationGetter zookeeperGetter =
          new ZookeeperStoreConfigurationGetter(factory);
      storeConfigurationGetters.add(zookeeperGetter);
    }
    StoreCreationConfigurationGetter dataExplorerGetter =
        new DataExplorerBaseCollectionStoreConfigurationGetter(configurationProvider, new RepositoryNodeGetter());
    // Always added, so the list passed on is never empty and meets the delegating getter's
    // non-empty precondition.
    storeConfigurationGetters.add(dataExplorerGetter);
    return new DelegatingStoreCreationConfigurationGetter(storeConfigurationGetters);
  }
}
