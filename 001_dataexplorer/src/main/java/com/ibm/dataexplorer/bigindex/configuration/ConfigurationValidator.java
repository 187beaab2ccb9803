/*
 * Checks that the names used across a built configuration point to things that exist, and stops at
 * the first that does not by throwing InconsistentModelException. It makes three passes: the store
 * of each entity definition, the store and shard of each engine instance's serves, and the engine
 * instances referred to by each cluster collection store. It holds no state.
 */
package com.ibm.dataexplorer.bigindex.configuration;

/** Checks that the parts of a configuration meet: every name refers to something that exists. */
final class ConfigurationValidator {

    private ConfigurationValidator() {
    }

    /**
     * @throws InconsistentModelException if an entity definition or a store image names an unknown store, a shard
     *     image does not fit its cluster collection store, or a store refers to an unknown engine instance
     */
    static void validate(Configuration configuration) {
        DataStores dataStores = configuration.getDataStores();
        // Only the throw matters here; the store found is discarded.
        for (EntityDefinition entityDefinition : configuration.getEntityModel().getEntityDefinitions()) {
            storeOf(dataStores, entityDefinition.getStoreName(), "entity definition [" + entityDefinition.getName()
                    + "]");
        }
        for (DataExplorerEngineInstance instance : configuration.getDataSources().getDataExplorerEngineInstances()) {
            for (Serves serves : instance.getServes()) {
                DataStore store = storeOf(dataStores, serves.getStoreName(), "engine instance [" + instance.getId()
                        + "]");
                // Only serves of cluster collection stores have their shard numbers checked; for
                // other store kinds any shard values pass.
                if (store instanceof ClusterCollectionStore) {
                    int totalShards = ((ClusterCollectionStore) store).getTotalShards();
                    Integer shardNumber = serves.getShardNumber();
                    // The shard number must lie in 1..totalShards and the serves must name the
                    // same shard total; for a store of 4 shards, shard 4 of 4 passes, while shard
                    // 0, shard 5 or shard 2 of 3 throws. Integer.valueOf(...).equals also makes a
                    // null total fail.
                    if (shardNumber == null || shardNumber < 1 || shardNumber > totalShards
                            || !Integer.valueOf(totalShards).equals(serves.getTotalShards())) {
                        throw new InconsistentModelException("Engine instance [" + instance.getId() + "] serves "
                                + serves + ", which is not a shard of the " + totalShards + " of store ["
                                + store.getName() + "].");
                    }
                }
            }
        }
        for (ClusterCollectionStore store : dataStores.getClusterCollectionStores()) {
            for (DataSourceReference reference : store.getDataSourceReferences()) {
                // An unknown id makes the lookup return null, which fails the configuration.
                if (configuration.getDataSources().getDataExplorerEngineInstanceById(reference.getId()) == null) {
                    throw new InconsistentModelException("Store [" + store.getName()
                            + "] refers to an unknown engine instance [" + reference.getId() + "].");
                }
            }
        }
    }

    /**
     * The user text is only used to say in the message which part named the unknown store.
     */
    private static DataStore storeOf(DataStores dataStores, String storeName, String user) {
        DataStore store = dataStores.getDataStore(storeName);
        if (store == null) {
            throw new InconsistentModelException("The " + user + " refers to an unknown store [" + storeName + "].");
        }
        return store;
    }
}
