// Stand-in for the maker's gelato library: the cluster collection of a cluster collection store, from the configuration.
package com.vivisimo.gelato.entity.model;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.InconsistentModelException;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.ClusterVelocityCollection;
import com.vivisimo.gelato.velocityapi.collection.MirrorSetVelocityCollection;
import com.vivisimo.gelato.velocityapi.collection.NamespacedMirrorSetVelocityCollection;
import com.vivisimo.gelato.velocityapi.collection.Shard;
import com.vivisimo.gelato.velocityapi.collection.ShardNameFactory;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;
import com.vivisimo.gelato.velocityapi.utils.SleepStrategy;

import java.util.List;

/**
 * Each shard of the store is the mirror set of its engine collection on the instances that serve it, the first of
 * them in the configuration being the primary. Shard collections that do not exist are created by the collection's
 * createAndValidate calls, from the store's base collection.
 */
public class ClusterCollectionStoreVelocityCollectionCreator {

    private final ClusterCollectionStore store;
    private final Configuration configuration;

    public ClusterCollectionStoreVelocityCollectionCreator(ClusterCollectionStore store, Configuration configuration) {
        Preconditions.checkArgumentNotNull(store, "store");
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        this.store = store;
        this.configuration = configuration;
    }

    /** @throws InconsistentModelException if no instance serves a shard of the store */
    public VelocityCollection createVelocityCollection() {
        int totalShards = store.getTotalShards();
        List<Shard> shards = Lists.newArrayList();
        for (int shardNumber = 1; shardNumber <= totalShards; shardNumber++) {
            String shardName = new ShardNameFactory().create(store.getCollectionName(), shardNumber, totalShards);
            MirrorSetVelocityCollection.Builder mirrors = new MirrorSetVelocityCollection.Builder(shardName);
            boolean served = false;
            for (DataExplorerEngineInstance instance : configuration.getDataSources().getDataExplorerEngineInstances()) {
                for (Serves serves : instance.getServes()) {
                    if (store.getName().equals(serves.getStoreName())
                            && Integer.valueOf(shardNumber).equals(serves.getShardNumber())) {
                        mirrors.addVelocityInstance(instance.getUrl(), instance.getUsername(), instance.getPassword());
                        served = true;
                    }
                }
            }
            if (!served) {
                throw new InconsistentModelException("No engine instance serves shard " + shardNumber + " of store ["
                        + store.getName() + "].");
            }
            shards.add(new Shard(new NamespacedMirrorSetVelocityCollection(mirrors.build()), shardNumber, totalShards));
        }
        return new ClusterVelocityCollection.Builder(shards, store.getCollectionName())
                .baseCollectionName(store.getBaseCollection()).build();
    }

    /**
     * The same collection: the stand-in engine moves a shard at once, so there is no progress to wait for.
     */
    public VelocityCollection createVelocityCollection(SleepStrategy sleepStrategy, int maxRetries) {
        Preconditions.checkArgumentNotNull(sleepStrategy, "sleepStrategy");
        Preconditions.checkArgumentIsAtLeast(maxRetries, 1, "maxRetries");
        return createVelocityCollection();
    }
}
