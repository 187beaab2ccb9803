/*
 * Makes sure the shards of a cluster collection carry the configured indexer idle timeout. It
 * resolves the cluster collection store to shard mappings and a collection name and builds a
 * configuration manager over those shards. It then reads each shard configuration through a
 * callback and asks the verifier whether the idle-exit option already holds the expected value. It
 * pushes a configuration with the new idle timeout only when some shard lacks that value. The
 * verifier holds its own idle time, so both must be built with the same number, or the check never
 * passes and the update repeats on every call.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.internal.tier.ShardMappingFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.ClusterShardMapping;
import com.vivisimo.gelato.velocityapi.collection.ShardMapping;
import com.vivisimo.gelato.velocityapi.collection.configuration.ConfigurationManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.configuration.MultipleConfigurationManager;
import com.vivisimo.gelato.velocityapi.collection.configuration.ShardConfiguration;
import com.vivisimo.gelato.velocityapi.collection.configuration.model.IndexerOptions;
import com.vivisimo.gelato.velocityapi.collection.configuration.model.VelocityCollectionConfiguration;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

public class ClusterCollectionConfigurationUpdater {

    private final ConfigurationManagerFactory configurationManagerFactory;

    private final ShardMappingFactory shardMappingFactory;

    private final ClusterCollectionConfigurationVerifier clusterCollectionConfigurationVerifier;

    /**
     * Idle timeout, in seconds, that gets written to the shards; the constructor requires at least
     * 1.
     */
    private final long idleTimeInS;

    public ClusterCollectionConfigurationUpdater(ShardMappingFactory shardMappingFactory,
            ConfigurationManagerFactory configurationManagerFactory,
            ClusterCollectionConfigurationVerifier clusterCollectionConfigurationVerifier, long idleTimeInS) {

        Preconditions.checkArgumentNotNull(shardMappingFactory, "shardMappingFactory");
        Preconditions.checkArgumentNotNull(configurationManagerFactory, "configurationManagerFactory");
        Preconditions.checkArgumentNotNull(clusterCollectionConfigurationVerifier,
                "clusterCollectionConfigurationVerifier");
        Preconditions.checkArgumentIsAtLeast(idleTimeInS, 1L, "idleTimeInS");

        this.shardMappingFactory = shardMappingFactory;
        this.configurationManagerFactory = configurationManagerFactory;
        this.clusterCollectionConfigurationVerifier = clusterCollectionConfigurationVerifier;
        this.idleTimeInS = idleTimeInS;
    }

    public void updateIndexerIdleTime(Configuration configuration, String clusterCollectionStoreName) {
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        Preconditions.checkArgumentNotBlank(clusterCollectionStoreName, "clusterCollectionStoreName");

        Set<ShardMapping> shardMappings = shardMappingFactory.createShardMappings(configuration,
                clusterCollectionStoreName);

        // Throws IllegalStateException if the name does not resolve to a ClusterCollectionStore.
        String collectionName = extractCollectionName(configuration, clusterCollectionStoreName);
        ClusterShardMapping clusterShardMapping = new ClusterShardMapping.Builder(shardMappings).build();
        MultipleConfigurationManager multipleConfigurationManager = configurationManagerFactory
                .createClusterConfigurationManager(collectionName, clusterShardMapping);

        // Writes only when at least one shard disagrees, so a call on a cluster that is already
        // configured just reads configurations.
        if (shardsMustBeUpdated(multipleConfigurationManager)) {
            updateIndexerIdleTimeout(multipleConfigurationManager);
        }
    }

    private void updateIndexerIdleTimeout(MultipleConfigurationManager multipleConfigurationManager) {
        // For example, idleTimeInS 300 becomes a 300 second timeout, and the verifier compares the
        // idle-exit option text with String.valueOf of its own idle time, giving "300".
        IndexerOptions indexerOptions = new IndexerOptions.Builder().idleTimeout(idleTimeInS, TimeUnit.SECONDS).build();
        VelocityCollectionConfiguration velocityCollectionConfiguration = new VelocityCollectionConfiguration.Builder()
                .indexerOptions(indexerOptions).build();
        // Makes one call on the manager built from all the shard mappings, not one call per shard.
        multipleConfigurationManager.updateConfigurations(velocityCollectionConfiguration);
    }

    private boolean shardsMustBeUpdated(MultipleConfigurationManager multipleConfigurationManager) {
        // The callback only gathers elements here; they are checked after getConfigurations
        // returns.
        final Set<Element> allCollectionConfigurations = Sets.newHashSet();

        multipleConfigurationManager.getConfigurations(new MultipleConfigurationManager.ConfigurationCallback() {

            @Override
            public void configuration(ShardConfiguration shardConfiguration) {
                Element shardCollectionConfiguration = shardConfiguration.getConfiguration();
                allCollectionConfigurations.add(shardCollectionConfiguration);
            }
        });

        // Stops at the first configuration without the expected value; an empty set returns false,
        // so nothing is updated.
        for (Element collectionConfiguration : allCollectionConfigurations) {
            if (!clusterCollectionConfigurationVerifier
                    .configurationHasIndexerIdleTime(collectionConfiguration)) {
                return true;
            }
        }
        return false;
    }

    private String extractCollectionName(Configuration configuration, String clusterCollectionName) {
        DataStore dataStore = configuration.getDataStores().getDataStore(clusterCollectionName);
        // Rejects both a missing data store and a data store of another DataStore type with
        // IllegalStateException.
        if (dataStore == null || !(dataStore instanceof ClusterCollectionStore)) {
            throw new IllegalStateException("No defined ClusterCollectionStore[" + clusterCollectionName + "]");
        }
        return ((ClusterCollectionStore) dataStore).getCollectionName();
    }
}
