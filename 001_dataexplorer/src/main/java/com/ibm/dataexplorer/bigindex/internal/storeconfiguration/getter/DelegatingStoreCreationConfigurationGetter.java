package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;

/**
 * StoreCreationConfigurationGetter that delegates sequentially
 * to a list of configuration getters until a configuration is
 * retrieved.
 *
 */
public class DelegatingStoreCreationConfigurationGetter implements StoreCreationConfigurationGetter {
  private final List<StoreCreationConfigurationGetter> internalStoreBaseConfigurationGetters;

  public DelegatingStoreCreationConfigurationGetter(
      List<StoreCreationConfigurationGetter> internalStoreBaseConfigurationGetters) {
    // An empty list is rejected because the getter could then only return null. The copy keeps
    // later changes to the caller's list from altering the lookup order.
    Preconditions.checkArgumentNotEmpty(internalStoreBaseConfigurationGetters, "internalStoreBaseConfigurationGetters");
    this.internalStoreBaseConfigurationGetters = ImmutableList
        .copyOf(internalStoreBaseConfigurationGetters);
  }

  @Override
  public DataExplorerStoreConfiguration getConfiguration(String clusterCollectionStoreName) {
    // List order sets priority: the first non-null result wins, and later getters are not called.
    // An exception from any getter stops the search.
    for (StoreCreationConfigurationGetter configGetter : this.internalStoreBaseConfigurationGetters) {
      DataExplorerStoreConfiguration config = configGetter.getConfiguration(clusterCollectionStoreName);
      if (config != null) {
        return config;
      }
    }
    // If we reached here, no configuration supplier was able to find the base configuration
    return null;
  }
}
