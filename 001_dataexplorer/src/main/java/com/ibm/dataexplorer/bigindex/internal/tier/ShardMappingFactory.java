package com.ibm.dataexplorer.bigindex.internal.tier;

import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.DataSources;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;
import com.vivisimo.gelato.velocityapi.collection.ShardMapping;

import java.util.Set;

/**
 * Factory for creating the Velocity Set ShardMapping instances.
 */
public class ShardMappingFactory {
  /**
   * Construct and return the Velocity Set ShardMapping instances for the given {@link ClusterCollectionStore} and
   * {@link Configuration}.
   *
   * @param configuration Supplied {@link Configuration}.
   * @param clusterStoreName Supplied name of the {@link ClusterCollectionStore} whose ShardMapping instances are to be
   *     created.
   * @return Constructed and return the Velocity Set ShardMapping instances for the given {@link ClusterCollectionStore}
   * and {@link Configuration}.  If the {@link ClusterCollectionStore} has not been mapped to a shard, an empty
   * {@link Set} be returned.
   */
  public Set<ShardMapping> createShardMappings(
      Configuration configuration,
      String clusterStoreName) {
    // A blank name is rejected before any lookup.
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");

    // This is a hash set, so the order of the returned mappings is unspecified.
    Set<ShardMapping> shardMappings = Sets.newHashSet();

    // If the cluster store does not exist, we cannot construct the shard mapping.
    validateClusterStoreExists(configuration, clusterStoreName);

    // Verify we have some data sources defined.
    DataSources dataSources = configuration.getDataSources();
    // Having no engine instances at all is an error. Instances that exist but serve nothing of
    // this store instead produce an empty set.
    if (dataSources.getDataExplorerEngineInstances().isEmpty()) {
      throw new IllegalStateException("No defined DataSources!");
    }

    // We need to traverse the instances
    // Check serves.
    // If serves shard for this ClusterDataStore, then add it.
    for (DataExplorerEngineInstance instance : dataSources.getDataExplorerEngineInstances()) {
      // Each instance is scanned on its own. An instance serving several shards of the store gets
      // one mapping holding all of them, e.g. shards 0 and 3 give one mapping with {0, 3}.
      Set<Integer> shardNumbers = extractShardNumbersForClusterStore(instance, clusterStoreName);

      // Only instances serving at least one shard of this store get a ShardMapping.
      if (!shardNumbers.isEmpty()) {
        shardMappings.add(buildShardMapping(instance, shardNumbers));
      }
    }

    return shardMappings;
  }

  /**
   * Verifies the cluster store supplied exists in the supplied configuration.
   *
   * @param configuration Supplied target configuration.
   * @param clusterStoreName Supplied name of the cluster store supplied.
   */
  private void validateClusterStoreExists(
      Configuration configuration,
      String clusterStoreName) {
    DataStore dataStore = configuration.getDataStores().getDataStore(clusterStoreName);
    // A name that belongs to a non-cluster store fails the same way as an unknown name.
    if (dataStore == null || !(dataStore instanceof ClusterCollectionStore)) {
      throw new IllegalStateException("No defined ClusterCollectionStore[" + clusterStoreName + "]");
    }
  }

  /**
   * Builds the {@link ShardMapping} for the given supplied {@link DataExplorerEngineInstance} and shard numbers.
   *
   * @param instance Supplied {@link DataExplorerEngineInstance} that serves the above shard numbers.
   * @param shardNumbers Supplied set of shard numbers.
   * @return ShardMapping instances for the given supplied DataExplorerEngineInstance and shard numbers.
   */
  private ShardMapping buildShardMapping(
      DataExplorerEngineInstance instance,
      Set<Integer> shardNumbers) {
    // The key is built from the instance's URL and credentials, so each mapping addresses one
    // engine instance.
    VelocityInstanceKey key =
        new VelocityInstanceKey(instance.getUrl(), instance.getUsername(), instance.getPassword());
    return new ShardMapping(key, shardNumbers);
  }

  /**
   * Scans the supplied {@link DataExplorerEngineInstance} and returns the stored shard numbers served by the supplied
   * cluster store name.
   *
   * @param instance Supplied DataExplorerEngineInstance to scan.
   * @param clusterStoreName Supplied name of the {@link ClusterCollectionStore}.
   *
   * @return Scans the supplied DataExplorerEngineInstance and returns the stored shard numbers served by the supplied
   * cluster store name. If no such shard numbers exist, an empty set is returned.
   */
  private Set<Integer> extractShardNumbersForClusterStore(
      DataExplorerEngineInstance instance,
      String clusterStoreName) {
    // The set collapses a shard number that is listed twice for this store on one instance.
    Set<Integer> shardNumbers = Sets.newHashSet();

    for (Serves serves : instance.getServes()) {
      // The call is made on the checked, non-blank name, so a serves entry with a null store name
      // simply does not match.
      if (clusterStoreName.equals(serves.getStoreName())) {
        shardNumbers.add(serves.getShardNumber());
      }
    }

    return shardNumbers;
  }
}
