package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.ibm.dataexplorer.bigindex.configuration.DataSources;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.configuration.DataStores;
import com.ibm.dataexplorer.bigindex.configuration.FederatedStore;
import com.ibm.dataexplorer.bigindex.configuration.ImmutableConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.LdapStore;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class knows how to take a ShardMove and to update a configuration consistent with that move.
 * This can be used by a component to record the move.
 */
public class ShardMoveConfigurationUpdater {

    private final ShardMove shardMove;

    public ShardMoveConfigurationUpdater(ShardMove shardMove) {

        Preconditions.checkArgumentNotNull(shardMove, "shardMove");

        this.shardMove = shardMove;
    }

    //
    // This generates a copy of the specified configuration that includes the update
    // represented by the specified shard move.
    public Configuration updateConfiguration(Configuration configuration) {
        // Both instances are derived from the input configuration, which is not changed. A missing
        // target fails first with IllegalStateException, then a missing source. The source is
        // built before the data stores because it decides whether the source still serves the
        // store.
        final DataExplorerEngineInstance updatedToInstance = generateUpdatedToInstance(configuration);
        final DataExplorerEngineInstance updatedFromInstance = generateUpdatedFromInstance(configuration);
        final DataSources updatedDataSources = updateDataSources(configuration, updatedToInstance, updatedFromInstance);

        // Only data sources, data stores, entity model and, when present, the persistent version
        // are carried into the new configuration.
        final ImmutableConfiguration.Builder builder = new ImmutableConfiguration.Builder()
                .dataSources(updatedDataSources);

        final DataStores updatedDataStores = updateDataStores(configuration, updatedFromInstance);
        builder.dataStores(updatedDataStores);
        builder.entityModel(configuration.getEntityModel());

        if (configuration.getPersistentVersion() != null) {
            builder.persistentVersion(configuration.getPersistentVersion());
        }

        return builder.build();
    }

    //
    // This update a DataStores to take into account the specified shard move.
    //
    private DataStores updateDataStores(Configuration configuration, DataExplorerEngineInstance updatedFromInstance) {
        // The moved shard's store is replaced by a rebuilt copy; every other store is kept
        // unchanged.
        final String storeName = shardMove.getShard().getStoreName();
        final DataStores dataStores = configuration.getDataStores();
        final DataStore updatedClusterCollectionStore = generateUpdatedClusterCollectionStore(configuration,
                updatedFromInstance);

        final DataStores.Builder dataStoresBuilder = new DataStores.Builder();
        // A fresh list, so adding to it leaves the configuration's stores untouched. The rebuilt
        // store goes last, after the other cluster collection, collection, federated and LDAP
        // stores, in that order.
        final Collection<DataStore> allDataStores = findDataStoresExcludingStore(storeName, dataStores);
        allDataStores.add(updatedClusterCollectionStore);

        for (final DataStore dataStore : allDataStores) {
            dataStoresBuilder.addDataStore(dataStore);
        }

        return dataStoresBuilder.build();
    }

    //
    // This returns all of the data stores contained in the specified configuration, excluding the
    // cluster collection store of the cluster collection store specified by its name. If the specified
    // store name references a non existent store, this is essentially all the stores, so in a way, this
    // function does not care whether the cluster collection store name exists. What it cares is returning all
    // the other stores, besides the cluster collection store specified.
    //
    // This is important when updating configuration to account for the new location of a shard.
    //
    private Collection<DataStore> findDataStoresExcludingStore(String storeName, DataStores dataStores) {

        final Collection<DataStore> allOtherStores = Lists.newArrayList();

        final Collection<ClusterCollectionStore> clusterCollectionStores = dataStores.getClusterCollectionStores();

        final Collection<CollectionStore> collectionStores = dataStores.getCollectionStores();
        final Collection<FederatedStore> federatedStores = dataStores.getFederatedStores();
        final Collection<LdapStore> ldapStores = dataStores.getLdapStores();

        for (final ClusterCollectionStore clusterCollectionStore : clusterCollectionStores) {
            // Exact, case-sensitive name match. Only a cluster collection store is dropped; stores
            // of other kinds are kept even with the same name.
            if (!storeName.equals(clusterCollectionStore.getName())) {
                allOtherStores.add(clusterCollectionStore);
            }
        }
        allOtherStores.addAll(collectionStores);
        allOtherStores.addAll(federatedStores);
        allOtherStores.addAll(ldapStores);

        return allOtherStores;
    }

    //
    // This function takes a specified configuration and returns a new version with the specified
    // data explorer engine instances replacing their analogs if they already exist in the configuration.
    //
    private DataSources updateDataSources(Configuration configuration,
            DataExplorerEngineInstance updatedToInstance,
            DataExplorerEngineInstance updatedFromInstance) {
        final DataSources.Builder dataSourcesBuilder = new DataSources.Builder();

        final Collection<DataExplorerEngineInstance> instances = configuration.getDataSources()
                .getDataExplorerEngineInstances();
        for (final DataExplorerEngineInstance instance : instances) {
            // Source and target are left out here and re-added below in their updated form, source
            // first.
            if (!instance.getId().equals(shardMove.getFromInstanceReference().getId())
                    && !instance.getId().equals(shardMove.getToInstanceReference().getId())) {
                dataSourcesBuilder.addDataExplorerEngineInstance(instance);
            }
        }

        dataSourcesBuilder.addDataExplorerEngineInstance(updatedFromInstance);
        dataSourcesBuilder.addDataExplorerEngineInstance(updatedToInstance);

        return dataSourcesBuilder.build();
    }

    //
    // This generates an updated copy of the cluster collection store of the moved shard. If that store lists
    // data source references, the "from" instance is dropped from them when it no longer serves the store,
    // and the "to" instance is added.
    private ClusterCollectionStore generateUpdatedClusterCollectionStore(Configuration configuration,
            DataExplorerEngineInstance updatedFromInstance) {

        final String storeName = shardMove.getShard().getStoreName();
        final DataSourceReference toInstanceReference = shardMove.getToInstanceReference();

        // The moved shard's store must be a cluster collection store; any other kind fails this
        // cast.
        final ClusterCollectionStore storeFromConfig = (ClusterCollectionStore) configuration.getDataStores()
                .getDataStore(storeName);

        // The copied builder holds no data source references; they are added only below.
        ClusterCollectionStore.Builder clusterCollectionStoreBuilder = copyBuilderFromExistingStore(storeFromConfig);

        // A store with no data source references keeps none, and the target isn't added to an
        // empty list.
        if (!storeFromConfig.getDataSourceReferences().isEmpty()) {
            // Kept in a hash set, so references are re-added in hash order and a reference equal
            // to one already present is added once.
            final Set<DataSourceReference> referencesToAdd = Sets.newHashSet();
            for (final DataSourceReference dataSourceReference : storeFromConfig.getDataSourceReferences()) {
                // Only the source instance can be dropped. If the source served shards 1 and 3 of
                // the store and shard 3 moves, shard 1 keeps it listed; moving its only shard of
                // the store drops it.
                if (stillServedByInstance(storeName, dataSourceReference.getId(), updatedFromInstance)) {
                    referencesToAdd.add(dataSourceReference);
                }
            }

            // The target instance now serves a shard of this store.
            referencesToAdd.add(new DataSourceReference.Builder(toInstanceReference.getId()).build());
            for (final DataSourceReference dataSourceReference : referencesToAdd) {
                clusterCollectionStoreBuilder.addDataSourceReference(dataSourceReference);
            }
        }

        return clusterCollectionStoreBuilder.build();
    }

    //
    // This function determines whether the specified instance id still serves an image of the specified store.
    // To be precise, the instance id passed in must match that of the updated instance. If it's not, then it is
    // assumed to be unaffected by the move, and the function returns true. Otherwise, if the specified instance
    // serves images by more than one store, then as long as one of those stores matches the specified storename,
    // the function also returns true, because that "from" instance is assumed to still serve up that store. Otherwise,
    // it returns false.
    //
    // This method is used to kick instances out of the data source references of a cluster collection store
    //
    private boolean stillServedByInstance(String storeName, String instanceId,
            DataExplorerEngineInstance updatedFromInstance) {
        // Any instance other than the updated source is kept.
        if (!instanceId.equals(updatedFromInstance.getId())) {
            return true;
        }

        for (final Serves serves : updatedFromInstance.getServes()) {
            if (serves.getStoreName().equals(storeName)) {
                return true;
            }
        }
        return false;
    }

    //
    // This function is used to copy a cluster collection store from the original configuration, so that updates can be
    // made to other properties later.
    //
    private ClusterCollectionStore.Builder copyBuilderFromExistingStore(ClusterCollectionStore storeFromConfig) {
        // Copies name, collection name, total shards, auto-namespace and replication factor. Base
        // collection, base port and tier are set only when present.
        final ClusterCollectionStore.Builder clusterCollectionStoreBuilder = new ClusterCollectionStore.Builder(
                storeFromConfig.getName(), storeFromConfig.getCollectionName(), storeFromConfig.getTotalShards());
        clusterCollectionStoreBuilder.autoNamespace(storeFromConfig.isAutoNamespace());
        final String baseCollection = storeFromConfig.getBaseCollection();
        if (baseCollection != null) {
            clusterCollectionStoreBuilder.baseCollection(baseCollection);
        }

        clusterCollectionStoreBuilder.replicationFactor(storeFromConfig.getReplicationFactor());

        final Integer basePort = storeFromConfig.getBasePort();
        if (basePort != null) {
            clusterCollectionStoreBuilder.basePort(basePort);
        }
        final ClusterCollectionStore.Tier tier = storeFromConfig.getTier();

        if (tier != null) {
            clusterCollectionStoreBuilder.tier(tier);
        }

        return clusterCollectionStoreBuilder;
    }

    //
    // This generates an updated data explorer engine instance for the "to" data source reference, adding
    // the shard specified in the original shard move.
    private DataExplorerEngineInstance generateUpdatedToInstance(Configuration configuration) {
        final DataSourceReference toInstanceReference = shardMove.getToInstanceReference();
        final DataExplorerEngineInstance toInstanceFromConfig = configuration.getDataSources()
                .getDataExplorerEngineInstanceById(toInstanceReference.getId());
        if (toInstanceFromConfig == null) {
            throw new IllegalStateException("To instance [" + shardMove.getToInstanceReference().getId()
                    + "] does not exist in configuration.");
        }

        // A copy, so the configuration's list isn't changed. The shard is appended without
        // checking whether the target already serves it.
        final Collection<Serves> servesToAdd = Lists.newArrayList(toInstanceFromConfig.getServes());
        servesToAdd.add(shardMove.getShard());

        final DataExplorerEngineInstance.Builder instanceBuilder = new DataExplorerEngineInstance.Builder(
                toInstanceFromConfig.getUrl(), toInstanceFromConfig.getUsername(), toInstanceFromConfig.getPassword())
                .id(toInstanceFromConfig.getId());

        for (final Serves existingShardImage : servesToAdd) {
            instanceBuilder.addServes(existingShardImage);
        }
        return instanceBuilder.build();
    }

    //
    // This generates an updated data explorer engine instance for the "from" data source reference, removing
    // the shard specified in the original shard move.
    private DataExplorerEngineInstance generateUpdatedFromInstance(Configuration configuration) {
        final DataExplorerEngineInstance instanceInConfiguration = configuration.getDataSources()
                .getDataExplorerEngineInstanceById(shardMove.getFromInstanceReference().getId());

        if (instanceInConfiguration == null) {
            throw new IllegalStateException("From instance [" + shardMove.getFromInstanceReference().getId()
                    + "] does not exist in configuration.");
        }

        final Collection<Serves> servesToAdd = Lists.newArrayList();
        for (final Serves existingShardImage : instanceInConfiguration.getServes()) {
            // Every image matching by store, shard number and total shards is removed, whatever
            // its port. A source that doesn't serve the shard is left as is, without error.
            if (!areShardImagesEquivalent(shardMove.getShard(), existingShardImage)) {
                servesToAdd.add(existingShardImage);
            }
        }

        final DataExplorerEngineInstance.Builder instanceBuilder = new DataExplorerEngineInstance.Builder(
                instanceInConfiguration.getUrl(), instanceInConfiguration.getUsername(),
                instanceInConfiguration.getPassword()).id(instanceInConfiguration.getId());

        for (final Serves serveToAdd : servesToAdd) {
            instanceBuilder.addServes(serveToAdd);
        }

        return instanceBuilder.build();
    }

    //
    // This determines whether two shard images match by store name, shard number and total shards,
    // even if other properties (like ports) are different.
    private boolean areShardImagesEquivalent(Serves shardImage1, Serves shardImage2) {
        // Shard numbers and totals are compared with equals, so boxed values match by value rather
        // than by identity.
        return shardImage2.getStoreName().equals(shardImage1.getStoreName())
                && shardImage2.getShardNumber().equals(shardImage1.getShardNumber())
                && shardImage2.getTotalShards().equals(shardImage1.getTotalShards());
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("shardMove", shardMove).toString();
    }

    @Override
    public int hashCode() {
        // Hash and equality depend only on the shard move.
        return new HashCodeBuilder().append(shardMove).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ShardMoveConfigurationUpdater rhs = (ShardMoveConfigurationUpdater) obj;
        return new EqualsBuilder().append(shardMove, rhs.shardMove).isEquals();
    }
}
