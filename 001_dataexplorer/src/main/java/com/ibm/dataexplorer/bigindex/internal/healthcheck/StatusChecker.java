/*
 * Builds a snapshot of crawler health for the collections named in a configuration. checkAll walks
 * the configured engine instances and turns each instance's served stores into collection names:
 * sharded cluster stores through ShardNameFactory, plain collection stores directly, other store
 * kinds skipped. It groups the names by connection key, then asks each instance for each
 * collection's crawler status. The finished list replaces the statuses field in one assignment, so
 * getStatuses returns an empty list before the first checkAll and the last completed pass
 * afterwards.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.configuration.DataStores;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.vivisimo.gelato.velocityapi.VelocityInstance;
import com.vivisimo.gelato.velocityapi.VelocityInstanceCacher;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;
import com.vivisimo.gelato.velocityapi.collection.ShardNameFactory;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatusStates;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks collection status
 */
public class StatusChecker {

    /**
     * Starts as an empty immutable list, so getStatuses never returns null, even before checkAll
     * has run.
     */
    private Collection<CollectionHealthStatus> statuses = ImmutableList.of();
    private final VelocityInstanceCacher velocityInstanceCacher;

    public StatusChecker() {
        this(new VelocityInstanceCacher());
    }

    /**
     * Lets a subclass supply the cacher that turns keys into VelocityInstance objects; the public
     * constructor creates a new cacher.
     */
    protected StatusChecker(VelocityInstanceCacher velocityInstanceCacher) {
        this.velocityInstanceCacher = velocityInstanceCacher;
    }

    public Collection<CollectionHealthStatus> getStatuses() {
        return statuses;
    }

    /**
     * Statuses are gathered in a local list and published only after every collection has been
     * checked, so if any lookup or crawler check throws, the previous statuses stay visible.
     */
    public void checkAll(Configuration configuration) {
        Map<VelocityInstanceKey, Set<String>> instancesAndCollections = gatherInstancesAndCollections(configuration);

        List<CollectionHealthStatus> newStatuses = Lists.newArrayList();
        for (VelocityInstanceKey key : instancesAndCollections.keySet()) {
            // One instance is obtained per key and reused for all of that instance's collections.
            VelocityInstance velocityInstance = velocityInstanceCacher.getVelocityInstance(key);
            for (String collectionName : instancesAndCollections.get(key)) {
                CollectionHealthStatus status = new CollectionHealthStatus(velocityInstance, collectionName, checkCrawler(velocityInstance, collectionName));
                newStatuses.add(status);
            }
        }
        // Copying into an immutable list keeps callers of getStatuses from changing the published
        // result.
        this.statuses = ImmutableList.copyOf(newStatuses);
    }

    private CrawlerStatusStates checkCrawler(VelocityInstance velocityInstance, String collectionName) {
        return velocityInstance.crawlerServiceStatusCheck(collectionName);
    }

    /**
     * @param configuration read configuration file
     * @return a map of {@link VelocityInstanceKey} mapped to sets of collection names
     */
    private Map<VelocityInstanceKey, Set<String>> gatherInstancesAndCollections(Configuration configuration) {
        // A hash map, so the order in which instances are visited, and therefore the order of the
        // statuses, is unspecified.
        Map<VelocityInstanceKey, Set<String>> instancesAndCollections = Maps.newHashMap();
        DataStores stores = configuration.getDataStores();
        for (DataExplorerEngineInstance engineInstance : configuration.getDataSources().getDataExplorerEngineInstances()) {
            Set<String> collectionNames = gatherCollectionNames(stores, engineInstance);
            // Instances that serve no resolvable collection are left out, so checkAll never
            // obtains a VelocityInstance for them.
            if (!collectionNames.isEmpty()) {
                instancesAndCollections.put(getVelocityInstanceKeyFor(engineInstance), collectionNames);
            }
        }
        return instancesAndCollections;
    }

    /**
     * gathers all collection names from a single {@link DataExplorerEngineInstance}
     */
    private Set<String> gatherCollectionNames(DataStores dataStores, DataExplorerEngineInstance engineInstance) {
        // A set, so two serves that resolve to the same collection name produce one status, not
        // two.
        Set<String> collectionNames = Sets.newHashSet();
        for (Serves serves : engineInstance.getServes()) {
            String storeName = serves.getStoreName();
            // The kind of the store found under this name decides how the collection name is
            // formed.
            DataStore dataStore = dataStores.getDataStore(storeName);
            String collectionName = getCollectionNameFor(serves, dataStore);
            if (collectionName != null) {
                collectionNames.add(collectionName);
            }
        }
        return collectionNames;
    }

    /**
     * @return the a collection name for a given {@link Serves}, or null if the serve does not
     *         designate an actual collection
     */
    private String getCollectionNameFor(Serves serves, DataStore dataStore) {
        // Tested before CollectionStore, so a store that is both kinds is treated as sharded.
        if (dataStore instanceof ClusterCollectionStore) {
            String baseCollectionName = ((ClusterCollectionStore) dataStore).getCollectionName();
            ShardNameFactory shardNameFactory = new ShardNameFactory();
            // Combines the base collection name with this serve's shard number and shard total to
            // name the single shard it serves.
            return shardNameFactory.create(baseCollectionName, serves.getShardNumber(), serves.getTotalShards());
        }
        if (dataStore instanceof CollectionStore) {
            return ((CollectionStore) dataStore).getCollectionName();
        }
        // Also reached when dataStore is null, because instanceof is false for null; the caller
        // then skips the serve.
        return null;
    }

    /**
     * @return a {@link VelocityInstanceKey} for a given {@link DataExplorerEngineInstance}
     */
    private VelocityInstanceKey getVelocityInstanceKeyFor(DataExplorerEngineInstance engineInstance) {
        // The key combines URL, user name and password, so the same URL with different credentials
        // gives a separate key.
        return new VelocityInstanceKey(engineInstance.getUrl(), engineInstance.getUsername(), engineInstance.getPassword());
    }
}
