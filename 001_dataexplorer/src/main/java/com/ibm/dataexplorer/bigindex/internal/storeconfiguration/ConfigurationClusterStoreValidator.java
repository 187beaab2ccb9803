/*
 * Rejects a store name that cannot be used as a cluster collection store, with a distinct
 * exception for each failure: the argument checks come first, then IllegalStateException for a
 * missing store, then UnsupportedOperationException for a store of another kind.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Validates that Configuration is not null, clusterCollectionStoreName is not null or blank, and
 * that the clusterCollectionStoreName exists and is a ClusterCollectionStore.
 */
public class ConfigurationClusterStoreValidator {

  public void validate(Configuration configuration, String clusterCollectionStoreName) {
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotBlank(clusterCollectionStoreName, "clusterCollectionStoreName");
    DataStore dataStore = configuration.getDataStores().getDataStore(clusterCollectionStoreName);
    // The null case must be tested before the instanceof check, since instanceof is false for null
    // and a missing store would otherwise be reported as an unsupported store type.
    if (dataStore == null) {
      throw new IllegalStateException(
          "No store found with name: [" + clusterCollectionStoreName + "].");
    }
    if (!(dataStore instanceof ClusterCollectionStore)) {
      throw new UnsupportedOperationException("Unable to retrieve store ["
          + clusterCollectionStoreName + "]. Only cluster collection stores are supported.");
    }
  }
}
