/*
 * Checks DataExplorerStoreDeleter on two stores from the sample configuration: the cluster
 * collection store "docs", spread over two shard collections, and the collection store "notes".
 * Before each test, records are indexed into both stores, and a snapshot of every document in this
 * test's collections is compared before and after each delete. The second test checks that a store
 * name unknown to the chosen store kind ends in an error status and leaves all data in place.
 */
package com.ibm.dataexplorer.bigindex.ingestion.delete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.DataIndexer;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** J8 through DataExplorerStoreDeleter: the sample configuration in ZooKeeper, records indexed into both its stores. */
class DataExplorerStoreDeleterTest {
    /**
     * First engine instance URL. documents() derives the second instance from it by swapping port
     * 9080 for 9081.
     */
    private static final String E1 = "http://localhost:9080/vivisimo/cgi-bin/velocity?v.app=api-soap";

    @RegisterExtension
    static final SampleZookeeper ZOOKEEPER = new SampleZookeeper();

    /** The stores' collection names start with it, new for each test, as the engine is shared by all tests. */
    private final String name = "deleted-" + UUID.randomUUID();
    /**
     * The last two arguments are the text collection-name="notes" and a name-prefixed form, so the
     * notes store's collection also starts with name and is seen by documents().
     */
    private final ZookeeperBigIndexConfigurationProvider provider = ZOOKEEPER.provider(ZOOKEEPER.importSample(name,
            "docs-cc", name, "collection-name=\"notes\"", "collection-name=\"" + name + "-notes\""));

    /**
     * Runs before each test, so every test starts from the same four documents.
     */
    @BeforeEach
    void index() {
        // The three "doc" records are split over the two shards, as the assertion below shows: 1
        // and 3 in shard 1-of-2, and 2 in shard 2-of-2.
        try (DataIndexer indexer = new DataIndexer(provider, SampleZookeeper.fastOptions().build(), "test-")) {
            for (String id : new String[] {"1", "2", "3"}) {
                indexer.addOrUpdateRecord(new Record.Builder("doc", id)
                        .addField(new Field.Builder("title", "t" + id, FieldType.TEXT).build()).build());
            }
            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));
        }
        // a plain collection store is filled the legacy way, through its engine collection
        com.ibm.dataexplorer.bigsearch.DataIndexer notes = new com.ibm.dataexplorer.bigsearch.DataIndexer(
                new VelocityEndpoint(E1, "admin", "admin", name + "-notes"),
                new com.ibm.dataexplorer.bigsearch.IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS)
                        .indexVerificationInterval(10, TimeUnit.MILLISECONDS).build());
        notes.addOrUpdateRecord(new com.ibm.dataexplorer.bigsearch.record.Record("note", "1", ImmutableList.of(
                new com.ibm.dataexplorer.bigsearch.record.Field.Builder("text", "n",
                        com.ibm.dataexplorer.bigsearch.record.FieldType.TEXT).build())));
        assertTrue(notes.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));
        notes.close();
        // Asserting the starting state means a later difference can only come from the delete
        // under test.
        assertEquals(ImmutableSet.of(name + "-notes note/1", name + "-shard-1-of-2 doc/1", name + "-shard-1-of-2 doc/3",
                name + "-shard-2-of-2 doc/2"), documents());
    }

    /** The documents in the stores' collections, as "collection vse-key". */
    private Set<String> documents() {
        // Scans both engine instances, but only collections whose names start with this test's
        // prefix. The TreeSet keeps the result sorted, so equality checks do not depend on scan
        // order.
        return StandInEngine.call(engine -> {
            Set<String> documents = new TreeSet<>();
            for (String engineUrl : ImmutableList.of(E1, E1.replace("9080", "9081"))) {
                for (StandInCollection collection : engine.instance(engineUrl).values()) {
                    if (collection.getName().startsWith(name)) {
                        collection.getDocuments().keySet().forEach(key -> documents.add(collection.getName() + " " + key));
                    }
                }
            }
            return documents;
        });
    }

    /**
     * Waits up to ten seconds for the delete to finish before reading its final state.
     */
    private static void assertState(DeleteStoreStatus.State state, DeleteStoreStatus status) {
        assertTrue(status.waitForDeleteToComplete(10, TimeUnit.SECONDS));
        assertEquals(state, status.getState());
    }

    @Test
    void theDataOfOneStoreIsDeletedAndTheOtherStoresDataRemains() {
        DataExplorerStoreDeleter deleter = new DataExplorerStoreDeleter(provider);

        // Deleting the cluster store removes the documents from both shard collections and leaves
        // the note untouched.
        assertState(DeleteStoreStatus.State.SUCCESS, deleter.deleteClusterCollectionStore("docs"));
        assertEquals(ImmutableSet.of(name + "-notes note/1"), documents());

        // The collection store is read from the loaded configuration and passed to the generic
        // delete.
        CollectionStore notes = (CollectionStore) provider.loadConfiguration().getDataStores().getDataStore("notes");
        assertState(DeleteStoreStatus.State.SUCCESS, deleter.delete(notes));
        assertEquals(ImmutableSet.of(), documents());
    }

    @Test
    void anUnknownStoreOrAStoreOfTheOtherKindIsRefused() {
        // Snapshot taken before the refusals, so the test can show that nothing was deleted.
        Set<String> indexed = documents();
        DataExplorerStoreDeleter deleter = new DataExplorerStoreDeleter(provider);

        // An unknown name does not throw. It ends the status in ERROR with the message checked
        // below.
        DeleteStoreStatus status = deleter.deleteClusterCollectionStore("nope");
        assertState(DeleteStoreStatus.State.ERROR, status);
        assertEquals("Cluster Collection Store with name [nope] does not exist",
                status.getDeleteStoreError().getException().getMessage());
        // "docs" exists, but as a cluster collection store, so a lookup among collection stores
        // reports it as missing.
        status = deleter.deleteCollectionStore("docs");
        assertState(DeleteStoreStatus.State.ERROR, status);
        assertEquals("Collection Store with name [docs] does not exist",
                status.getDeleteStoreError().getException().getMessage());
        assertEquals(indexed, documents());
    }
}
