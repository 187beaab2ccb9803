/*
 * Resolves a store's configuration from its Data Explorer base collection. getConfiguration loads
 * the BigIndex configuration, looks up the named store, and turns every configured engine instance
 * into a VelocityInstance. The repository node of the store's base collection is then fetched
 * across those instances and wrapped in a DataExplorerStoreConfiguration under the requested name.
 * Failures after the configuration load are rethrown as BigIndexDataStoreConfigurationException,
 * not returned as null.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.storeconfiguration.BigIndexDataStoreConfigurationException;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityInstance;
import com.vivisimo.gelato.velocityapi.VelocityInstanceCacher;
import com.vivisimo.gelato.velocityapi.collection.configuration.RepositoryNodeGetter;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

public class DataExplorerBaseCollectionStoreConfigurationGetter implements StoreCreationConfigurationGetter {
  private final BigIndexConfigurationProvider provider;
  private final RepositoryNodeGetter repositoryNodeGetter;

  public DataExplorerBaseCollectionStoreConfigurationGetter(BigIndexConfigurationProvider provider,
      RepositoryNodeGetter repositoryNodeGetter) {
    Preconditions.checkArgumentNotNull(provider, "provider");
    Preconditions.checkArgumentNotNull(repositoryNodeGetter, "repositoryNodeGetter");
    this.provider      = provider;
    this.repositoryNodeGetter = repositoryNodeGetter;
  }

  @Override
  public DataExplorerStoreConfiguration getConfiguration(String storeName) {
    // A blank name is rejected before any configuration is loaded.
    Preconditions.checkArgumentNotBlank(storeName, "storeName");

    // Load the BigIndex configuration that describes the cluster collection store
    Configuration configuration = this.provider.loadConfiguration();
    // The configuration load sits outside this try, so its failures propagate unwrapped;
    // everything below is rewrapped with the store name.
    try {
      // The lookup result is cast to ClusterCollectionStore, so a store of another type fails here
      // and is rewrapped by the catch below.
      ClusterCollectionStore ccs = (ClusterCollectionStore) configuration.getDataStores()
          .getDataStore(storeName);

      // Get the store's base collection configuration
      List<VelocityInstance> veloInstances = getVelocityInstances(configuration);

      // The node lookup receives all engine instances, in the order the configuration yields them.
      Element baseCollection =
          repositoryNodeGetter.getVseCollectionRepositoryNode(
              ccs.getBaseCollection(), veloInstances);

      return new DataExplorerStoreConfiguration.Builder(storeName, baseCollection).build();
    }
    catch (Exception e) {
      // Throwing here instead of returning null means a delegating getter will not fall through to
      // any later getter.
      throw new BigIndexDataStoreConfigurationException("Unable to find collection configuration for store["
          + storeName + "]", e);
    }
  }

  /**
   * Produces one VelocityInstance per engine instance, keeping their order; no engine instances
   * gives an empty list.
   */
  private List<VelocityInstance> getVelocityInstances(Configuration configuration) {
    Collection<DataExplorerEngineInstance> dataExplorerEngineInstances =
        configuration.getDataSources().getDataExplorerEngineInstances();

    List<VelocityInstance> instances = Lists.newArrayList();
    for (DataExplorerEngineInstance dataExplorerEngineInstance : dataExplorerEngineInstances) {
      String url = dataExplorerEngineInstance.getUrl();
      String username = dataExplorerEngineInstance.getUsername();
      String password = dataExplorerEngineInstance.getPassword();

      // Retrieve a VelocityInstance through the VelocityInstanceCacher
      VelocityInstance veloInstance =
          new VelocityInstanceCacher().getVelocityInstance(url, username, password);
      instances.add(veloInstance);
    }
    return instances;
  }
}
