package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Starts indexers of cluster collections that are not cold.
 */
public class IndexerRemediator {
  private final ClusterCollectionIndexerStarter indexerStarter;

  /**
   * Constructor
   * @param indexerStarter Starter of cluster collection indexers
   */
  public IndexerRemediator(final ClusterCollectionIndexerStarter indexerStarter) {
    Preconditions.checkArgumentNotNull(indexerStarter, "indexerStarter");
    this.indexerStarter = indexerStarter;
  }

  /**
   * Starts the indexers of the given store unless it is a cold cluster collection store.
   * @param configuration Configuration of all data stores
   * @param clusterCollectionStore The store to update
   */
  public void remediate(final Configuration configuration,
                        final ClusterCollectionStore clusterCollectionStore) {
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotNull(clusterCollectionStore, "store");
    // The reverse of the ConfigurationRemediator condition: cold stores never get indexers started
    // here. A null tier counts as not cold and does get them started.
    if (!ClusterCollectionStore.Tier.COLD.equals(clusterCollectionStore.getTier())) {
      indexerStarter.startIndexers(configuration, clusterCollectionStore.getName());
    }
  }
}
