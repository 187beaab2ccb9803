package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Remediates missing collections.
 */
public class CollectionRemediator {
  private final ClusterCollectionCreator collectionCreator;

  /**
   * Constructor
   * @param collectionCreator Creator for missing collections
   */
  public CollectionRemediator(final ClusterCollectionCreator collectionCreator) {
    Preconditions.checkArgumentNotNull(collectionCreator, "collectionCreator");
    this.collectionCreator = collectionCreator;
  }

  /**
   * Remediates missing collections
   * @param configuration Configuration of all data stores
   * @param clusterCollectionStore The store to update
   */
  public void remediate(final Configuration configuration,
                        final ClusterCollectionStore clusterCollectionStore) {
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotNull(clusterCollectionStore, "store");
    // Cold stores are skipped, so their missing collections are never re-created here. A null tier
    // does not equal COLD and is treated as not cold.
    if (!ClusterCollectionStore.Tier.COLD.equals(clusterCollectionStore.getTier())) {
      collectionCreator.createCollections(configuration, clusterCollectionStore.getName());
    }
  }
}
