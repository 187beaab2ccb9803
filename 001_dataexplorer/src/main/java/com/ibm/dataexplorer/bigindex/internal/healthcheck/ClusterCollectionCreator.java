package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.internal.configuration.InMemoryConfigurationProvider;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.ProvidedConfigurationVelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.DefaultBigIndexConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter.StoreCreationConfigurationGetter;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter.StoreCreationConfigurationGetterFactory;
import com.ibm.dataexplorer.bigindex.internal.tier.ShardMappingFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.VelocityUrl;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.ShardMapping;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;
import com.vivisimo.gelato.velocityapi.collection.state.CollectionManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.state.CollectionStatusStates;
import com.vivisimo.gelato.velocityapi.collection.state.MultipleCollectionManager;
import com.vivisimo.gelato.velocityapi.collection.state.ShardStatus;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Set;

/**
 * Creates the proper collections for a cluster collection when the health check finds that they are missing. The
 * collection data is taken from the provided configuration.
 */
public class ClusterCollectionCreator {
  private final ShardMappingFactory shardMappingFactory;
  private final CollectionManagerFactory collectionManagerFactory;
  private final VelocityCollectionCreator velocityCollectionCreator;
  private final StoreCreationConfigurationGetterFactory storeCreationConfigurationGetterFactory;

  public ClusterCollectionCreator(final ShardMappingFactory shardMappingFactory,
                                  final CollectionManagerFactory collectionManagerFactory,
                                  final VelocityCollectionCreator velocityCollectionCreator,
                                  final StoreCreationConfigurationGetterFactory storeCreationConfigurationGetterFactory) {
    Preconditions.checkArgumentNotNull(shardMappingFactory, "shardMappingFactory");
    Preconditions.checkArgumentNotNull(collectionManagerFactory, "collectionManagerFactory");
    Preconditions.checkArgumentNotNull(velocityCollectionCreator, "velocityCollectionCreator");
    Preconditions.checkArgumentNotNull(storeCreationConfigurationGetterFactory,
                                       "storeCreationConfigurationGetterFactory");
    this.shardMappingFactory = shardMappingFactory;
    this.collectionManagerFactory = collectionManagerFactory;
    this.velocityCollectionCreator = velocityCollectionCreator;
    this.storeCreationConfigurationGetterFactory = storeCreationConfigurationGetterFactory;
  }

  /**
   * Uses the given configuration to retrieve information about the data in the cluster store given by the name.
   * For each shard of the cluster collection that does not exist on the server, creates the associated Velocity
   * collection so that they can be utilized.
   * @param configuration configuration of Big Index data
   * @param clusterStoreName the name of the ClusterCollectionStore whose collections should be created
   */
  public void createCollections(final Configuration configuration, final String clusterStoreName) {
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");
    // The manager covers every shard mapping of the store. The collection name comes from the
    // ClusterCollectionStore entry, so an unknown or non-cluster store name throws
    // IllegalStateException before any shard status is queried.
    final MultipleCollectionManager manager = createMultipleCollectionManager(configuration, clusterStoreName);
    final List<ShardIdentifier> nonExistentShards = Lists.newArrayList();
    // Call getCollectionStatus with a callback so that we can get the status of each shard.
    manager.getCollectionStatus(new MultipleCollectionManager.CollectionStatusCallback() {
      @Override
      public void collectionStatus(final ShardStatus shardStatus) {
        // Any state other than COLLECTION_EXISTS counts as missing, so a shard reported in any
        // other state is also queued for creation.
        if (!shardStatus.getCollectionStatus().getCollectionStatusState().equals(CollectionStatusStates
                                                                                 .COLLECTION_EXISTS)) {
          nonExistentShards.add(shardStatus.getShardIdentifier());
        }
      }
    });
    // When every shard exists, none of the creation objects below are built, and a healthy store
    // costs only the status query.
    if (!nonExistentShards.isEmpty()) {
      // The getter is built from the same configuration object that the shard mappings and
      // collection name were taken from.
      final BigIndexConfigurationProvider configurationProvider = new InMemoryConfigurationProvider(configuration);
      final StoreCreationConfigurationGetter getter = storeCreationConfigurationGetterFactory
        .generateStoreConfigurationGetter(configurationProvider);
      @SuppressWarnings("resource")
      final ProvidedConfigurationVelocityCollectionCreator creator
        = new ProvidedConfigurationVelocityCollectionCreator(new DefaultBigIndexConfigurationOptionsProvider(), getter);
      // One VelocityCollection for the store is built once and shared by every shard creation in
      // the loop below.
      final VelocityCollection velocityCollection = velocityCollectionCreator.createCollection(clusterStoreName,
                                                                                               configuration);
      for (final ShardIdentifier shardIdentifier : nonExistentShards) {
        // Each shard is created with its URL normalized. Its shard set and shard number are kept
        // as the status callback reported them.
        creator.createCollection(clusterStoreName, velocityCollection, normalizeUrl(shardIdentifier));
      }
    }
  }

  /**
   * Returns a new identifier with only the URL replaced by its canonical WSDL form. A malformed
   * URL becomes an unchecked exception that leaves createCollections, so shards later in the list
   * are not created on this pass and earlier ones stay created.
   */
  private ShardIdentifier normalizeUrl(final ShardIdentifier shardIdentifier) {
    try {
      // The only thing we want to change is the url. So we create a new VelocityUrl which cleans up the input
      // url to be in a canonical format and create a new ShardIdentifier with the cleaned up url.
      final String normalizedUrl = new VelocityUrl(shardIdentifier.getUrl()).getWsdlUrl();
      return new ShardIdentifier(shardIdentifier.getShardSet(),
                                 shardIdentifier.getShardNumber(),
                                 normalizedUrl);
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }

  private MultipleCollectionManager createMultipleCollectionManager(
      final Configuration configuration,
      final String clusterStoreName) {
    final Set<ShardMapping> shardMappings = shardMappingFactory.createShardMappings(configuration, clusterStoreName);
    final ClusterShardMapping clusterShardMapping = new ClusterShardMapping.Builder(shardMappings).build();
    final String collectionName = extractCollectionName(configuration, clusterStoreName);
    return collectionManagerFactory.createClusterStateManager(collectionName, clusterShardMapping);
  }

  /**
   * Only a ClusterCollectionStore yields a collection name. No store under that name, or a store
   * of another type, throws IllegalStateException.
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
