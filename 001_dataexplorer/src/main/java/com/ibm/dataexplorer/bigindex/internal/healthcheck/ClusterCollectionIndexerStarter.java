/*
 * Starts indexing on all shards of a named cluster collection store together. startIndexers builds
 * the shard mappings for the store with ShardMappingFactory and wraps them in a
 * ClusterShardMapping. It looks up the store's collection name in the configuration and hands both
 * to an IndexerManagerFactory, whose manager starts the indexers. The instance holds only its two
 * factories, so each call works from the configuration it is given.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.internal.tier.ShardMappingFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;
import com.vivisimo.gelato.velocityapi.collection.ShardMapping;
import com.vivisimo.gelato.velocityapi.collection.indexer.IndexerManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.indexer.MultipleIndexerManager;

import java.util.Set;

/**
 * Starts the indexers for a cluster collection's shards.
 */
public class ClusterCollectionIndexerStarter {
  private final IndexerManagerFactory indexerManagerFactory;
  private final ShardMappingFactory shardMappingFactory;

  public ClusterCollectionIndexerStarter(final ShardMappingFactory shardMappingFactory,
                                         final IndexerManagerFactory indexerManagerFactory) {
    Preconditions.checkArgumentNotNull(shardMappingFactory, "shardMappingFactory");
    Preconditions.checkArgumentNotNull(indexerManagerFactory, "indexerManagerFactory");
    this.shardMappingFactory = shardMappingFactory;
    this.indexerManagerFactory = indexerManagerFactory;
  }

  /**
   * Uses the given configuration to retrieve information about the cluster collection given by the name.
   * Then starts the indexers, causing all shards to start indexing together.
   * @param configuration configuration of Big Index data
   * @param clusterCollectionName the name of the ClusterCollectionStore to start the indexers for
   */
  public void startIndexers(final Configuration configuration, final String clusterCollectionName) {
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");
    // The shard mappings come from the factory, while the collection name below is read separately
    // from the store entry, so both must describe the same store name.
    final Set<ShardMapping> shardMappings = shardMappingFactory.createShardMappings(configuration,
                                                                                    clusterCollectionName);
    final String collectionName = extractCollectionName(configuration, clusterCollectionName);
    final ClusterShardMapping clusterShardMapping = new ClusterShardMapping.Builder(shardMappings).build();
    final MultipleIndexerManager multipleIndexerManager = indexerManagerFactory.createClusterIndexerManager(
                                                            collectionName,
                                                            clusterShardMapping);
    // A single manager built over the whole cluster mapping starts every shard's indexer, rather
    // than starting each shard one by one.
    multipleIndexerManager.startIndexers();
  }

  /**
   * Returns the collection name only when the named entry exists and is a ClusterCollectionStore.
   * A missing entry or a store of another kind throws IllegalStateException, which startIndexers
   * lets propagate before any indexer manager is created.
   */
  private String extractCollectionName(final Configuration configuration,
                                       final String clusterCollectionName) {
    final DataStore dataStore = configuration.getDataStores().getDataStore(clusterCollectionName);
    if (dataStore != null && dataStore instanceof ClusterCollectionStore) {
      return ((ClusterCollectionStore) dataStore).getCollectionName();
    }
    throw new IllegalStateException("No defined ClusterCollectionStore[" + clusterCollectionName + "]");
  }
}
