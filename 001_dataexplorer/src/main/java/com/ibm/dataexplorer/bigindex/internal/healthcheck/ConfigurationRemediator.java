package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Remediates missing or incorrect configuration data.
 */
public class ConfigurationRemediator {
  private final ClusterCollectionConfigurationUpdater clusterCollectionConfigurationUpdater;

  /**
   * Constructor
   * @param clusterCollectionConfigurationUpdater Updater for cluster collection configuration
   */
  public ConfigurationRemediator(final ClusterCollectionConfigurationUpdater clusterCollectionConfigurationUpdater) {
    Preconditions.checkArgumentNotNull(clusterCollectionConfigurationUpdater, "clusterCollectionConfigurationUpdater");
    this.clusterCollectionConfigurationUpdater = clusterCollectionConfigurationUpdater;
  }

  /**
   * Remediates missing or incorrect configuration data.
   * @param configuration Configuration of all data stores
   * @param clusterCollectionStore The store to update
   */
  public void remediate(final Configuration configuration,
                        final ClusterCollectionStore clusterCollectionStore) {
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotNull(clusterCollectionStore, "store");
    // Only cold stores have their indexer idle time updated, and every other tier is left alone.
    // The COLD constant comes first in the comparison, so a null tier is simply treated as not
    // cold.
    if (ClusterCollectionStore.Tier.COLD.equals(clusterCollectionStore.getTier())) {
      clusterCollectionConfigurationUpdater.updateIndexerIdleTime(configuration, clusterCollectionStore.getName());
    }
  }
}
