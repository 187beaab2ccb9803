/*
 * Checks delete-by-query: DataExplorerQueryMatchingDeleter searches the store for records matching
 * a title and deletes them through a DataIndexer that shares its provider. Records are first
 * indexed into a fresh collection per test, and the outcome is read from DeleteByQueryStatus: its
 * state, its searched and deleted counts, and the documents left. The error cases cover an aborted
 * delete, a match whose key cannot be taken as a record key, and a store that cannot be searched.
 */
package com.ibm.dataexplorer.bigindex.ingestion.delete;

import static com.ibm.dataexplorer.bigindex.SampleZookeeper.documents;
import static com.ibm.dataexplorer.bigindex.SampleZookeeper.fastOptions;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.DataIndexer;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.internal.configuration.InMemoryConfigurationProvider;
import com.ibm.dataexplorer.bigindex.search.request.SearchRequest;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.model.DocumentUpdate;
import com.vivisimo.gelato.velocityapi.model.VelocityField;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** J9 through DataExplorerQueryMatchingDeleter and DataIndexer, with the sample configuration in ZooKeeper. */
class DataExplorerQueryMatchingDeleterTest {
    /**
     * Shared by all tests; only the DataIndexer instances are created per test.
     */
    private static final IndexerOptions OPTIONS = fastOptions().build();

    @RegisterExtension
    static final SampleZookeeper ZOOKEEPER = new SampleZookeeper();

    /** The store's collection name, new for each test, as the engine is shared by all tests. */
    private final String collection = "queried-" + UUID.randomUUID();
    /**
     * A provider over the sample imported for this test's own collection, so documents(collection)
     * sees only this test's records.
     */
    private final ZookeeperBigIndexConfigurationProvider provider = ZOOKEEPER.provider(
            ZOOKEEPER.importSample(collection, "docs-cc", collection));

    /**
     * Searches the title field within record type "doc", then fails the test if the delete has not
     * finished within 20 seconds. Both successful and failed deletes are returned for the caller
     * to inspect.
     */
    private static DeleteByQueryStatus delete(DataExplorerQueryMatchingDeleter deleter, String title) {
        DeleteByQueryStatus status = deleter.delete(new SearchRequest.Builder("title", title).recordType("doc").build());
        assertTrue(status.waitForDeleteToComplete(20, TimeUnit.SECONDS));
        return status;
    }

    @Test
    void theRecordsThatMatchAreDeletedAndCounted() {
        try (DataIndexer indexer = new DataIndexer(provider, OPTIONS, "test-")) {
            // Record 1 is titled "one" and records 2 to 5 "many", so a search for "many" matches
            // four records.
            for (String id : new String[] {"1", "2", "3", "4", "5"}) {
                indexer.addOrUpdateRecord(new Record.Builder("doc", id).addField(
                        new Field.Builder("title", id.equals("1") ? "one" : "many", FieldType.TEXT).build()).build());
            }
            // Waits so that the search below sees all five records.
            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));

            DataExplorerQueryMatchingDeleter deleter = new DataExplorerQueryMatchingDeleter(provider, indexer);
            DeleteByQueryStatus status = delete(deleter, "many");
            assertEquals(DeleteByQueryStatus.State.SUCCESS, status.getState());
            assertEquals(4, status.getNumberSearched());
            assertEquals(4, status.getNumberDeleted());
            assertEquals(ImmutableSet.of("doc/1"), documents(collection).keySet());
            // A deleter that has already run refuses a second delete, so each later delete below
            // uses a new deleter.
            assertThrows(IllegalStateException.class, () -> deleter.delete(new SearchRequest.Builder("a", "b").build()));

            // A title that matches nothing still ends in SUCCESS, with zero records searched and
            // zero deleted.
            status = delete(new DataExplorerQueryMatchingDeleter(provider, indexer), "none");
            assertEquals(DeleteByQueryStatus.State.SUCCESS, status.getState());
            assertEquals(0, status.getNumberSearched());
            assertEquals(0, status.getNumberDeleted());
            assertEquals(ImmutableSet.of("doc/1"), documents(collection).keySet());

            DataExplorerQueryMatchingDeleter aborted = new DataExplorerQueryMatchingDeleter(provider, indexer);
            status = aborted.delete(new SearchRequest.Builder("title", "one").recordType("doc").build());
            // Aborting right after the start ends the delete in ERROR, and doc/1 is still present
            // afterwards.
            aborted.abort();
            assertTrue(status.waitForDeleteToComplete(10, TimeUnit.SECONDS));
            assertEquals(DeleteByQueryStatus.State.ERROR, status.getState());
            assertEquals(ImmutableSet.of("doc/1"), documents(collection).keySet());
        }
    }

    @Test
    void aMatchWhoseKeyIsNoRecordKeyEndsTheDeleteInError() {
        try (DataIndexer indexer = new DataIndexer(provider, OPTIONS, "test-")) {
            indexer.addOrUpdateRecord(new Record.Builder("doc", "1").addField(
                    new Field.Builder("title", "many", FieldType.TEXT).build()).build());
            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));
            // a document that another crawler enqueued under its raw id
            StandInEngine.call(engine -> engine.collection("http://localhost:9080/vivisimo/cgi-bin/velocity?v.app=api-soap",
                    collection + "-shard-1-of-2").enqueue(new DocumentUpdate.Builder("doc/50%").namespace("doc")
                    .addVelocityFields(ImmutableList.of(
                            new VelocityField.Builder("title", "many", VelocityField.Type.TEXT).build())).build()));

            // The extra document matches "many" under the key "doc/50%". The deleter ends the
            // whole delete in ERROR instead of skipping that match.
            DeleteByQueryStatus status = delete(new DataExplorerQueryMatchingDeleter(provider, indexer), "many");
            assertEquals(DeleteByQueryStatus.State.ERROR, status.getState());
        }
    }

    @Test
    void aStoreThatCannotBeSearchedGivesASearchError() {
        // no engine instance serves the store's second shard
        InMemoryConfigurationProvider unserved = new InMemoryConfigurationProvider(new ConfigurationFromXml()
                .toImmutableConfiguration(XmlUtils.stringToElement("<configuration><data-stores>"
                        + "<cluster-collection-store name='docs' collection-name='" + collection + "' total-shards='2'"
                        + " base-collection='default-big-index-push'/></data-stores></configuration>")));
        // The indexer and deleter share the unserved configuration, so the search reaches a shard
        // that no engine instance serves.
        try (DataIndexer indexer = new DataIndexer(unserved, OPTIONS, "test-")) {
            DeleteByQueryStatus status = delete(new DataExplorerQueryMatchingDeleter(unserved, indexer), "one");
            assertEquals(DeleteByQueryStatus.State.ERROR, status.getState());
            // getOnlyElement also asserts that exactly one exception was recorded, and it must be
            // the search failure.
            assertInstanceOf(DeleteByQuerySearchException.class,
                    Iterables.getOnlyElement(status.getDeleteByQueryError().getExceptions()));
        }
    }
}
