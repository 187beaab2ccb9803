// Stand-in for the maker's gelato library: deletes the documents of a store from the stand-in engine.
package com.vivisimo.gelato.entity.store;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.collection.ShardNameFactory;

import java.util.function.Function;

/** Empties the store's collection on every instance that serves the store, every shard and mirror of it. */
public class StoreDataDeleter {

    private final BigIndexConfigurationProvider provider;

    public StoreDataDeleter(BigIndexConfigurationProvider provider) {
        Preconditions.checkArgumentNotNull(provider, "provider");
        this.provider = provider;
    }

    public void deleteData(ClusterCollectionStore store) {
        Preconditions.checkArgumentNotNull(store, "store");
        deleteData(store.getName(), serves -> new ShardNameFactory().create(store.getCollectionName(),
                serves.getShardNumber(), serves.getTotalShards()));
    }

    public void deleteData(CollectionStore store) {
        Preconditions.checkArgumentNotNull(store, "store");
        deleteData(store.getName(), serves -> store.getCollectionName());
    }

    private void deleteData(String storeName, Function<Serves, String> collectionName) {
        Iterable<DataExplorerEngineInstance> instances =
                provider.loadConfiguration().getDataSources().getDataExplorerEngineInstances();
        StandInEngine.call(engine -> {
            for (DataExplorerEngineInstance instance : instances) {
                for (Serves serves : instance.getServes()) {
                    StandInCollection collection = storeName.equals(serves.getStoreName())
                            ? engine.collection(instance.getUrl(), collectionName.apply(serves)) : null;
                    if (collection != null) {
                        collection.clear();
                    }
                }
            }
            return null;
        });
    }
}
