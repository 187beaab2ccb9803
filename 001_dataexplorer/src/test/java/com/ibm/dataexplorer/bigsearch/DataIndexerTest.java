/*
 * Runs the deprecated bigsearch DataIndexer over a Velocity endpoint and over a ZooKeeper
 * configuration, checking request states and then the engine's contents through documents().
 * indexRecordsAndASection is the shared body for both success cases: it sends five requests,
 * waits, closes the indexer and requires each request to end INDEXED. Two other tests cover
 * failures, an unknown base collection and a request timeout. Both end in ERROR with the exception
 * recorded on the status.
 */
package com.ibm.dataexplorer.bigsearch;

import static com.ibm.dataexplorer.bigindex.SampleZookeeper.documents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigsearch.RequestStatus.State;
import com.ibm.dataexplorer.bigsearch.endpoint.Configuration;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigsearch.record.Field;
import com.ibm.dataexplorer.bigsearch.record.FieldType;
import com.ibm.dataexplorer.bigsearch.record.Record;
import com.ibm.dataexplorer.bigsearch.record.RecordSection;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** J6: the deprecated indexer over a Velocity endpoint and over a ZooKeeper configuration. */
class DataIndexerTest {
    private static final String E1 = "http://localhost:9080/vivisimo/cgi-bin/velocity?v.app=api-soap";

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    /** The collection name, new for each test, as the engine is shared by all tests. */
    private final String collection = "legacy-" + UUID.randomUUID();

    /** Indexes two records and a section, deletes one record, and checks that every request ends INDEXED. */
    private void indexRecordsAndASection(Configuration configuration) {
        // Intervals of 10 ms keep the test short; two indexing threads run the requests.
        IndexerOptions options = new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS)
                .indexVerificationInterval(10, TimeUnit.MILLISECONDS).indexThreadCount(2).build();
        List<RequestStatus> statuses;
        // try-with-resources closes the indexer after the wait, and the states are checked after
        // closing.
        try (DataIndexer indexer = new DataIndexer(configuration, options, "legacy-")) {
            // Record 3 is added and then deleted, and section s1 is added to record 1.
            statuses = ImmutableList.of(
                    indexer.addOrUpdateRecord(doc("1")),
                    indexer.addOrUpdateRecord(doc("2")),
                    indexer.addOrUpdateRecord(doc("3")),
                    indexer.addOrUpdateRecordSection(new RecordSection("doc", "1", "s1", ImmutableList.of(title("part")))),
                    indexer.deleteRecord("doc", "3"));
            // Returns once every request has a final state, so the asserts below read settled
            // values.
            indexer.waitForAllIndexingToComplete();
        }
        for (RequestStatus status : statuses) {
            // The message gives the request type and record id, so a failure shows which request
            // it was.
            assertEquals(State.INDEXED, status.getState(), status.getType() + " " + status.getRecordId());
        }
    }

    private static Field title(String title) {
        return new Field.Builder("title", title, FieldType.TEXT).retrievable(true).build();
    }

    private static Record doc(String id) {
        return new Record("doc", id, ImmutableList.of(title("title " + id)));
    }

    @Test
    void indexesIntoTheEndpointsCollection() {
        indexRecordsAndASection(new VelocityEndpoint(E1, "admin", "admin", collection));

        // Keys are type/id and values are section ids; doc/3 is absent because it was deleted.
        assertEquals(ImmutableMap.of("doc/1", ImmutableSet.of("s1"), "doc/2", ImmutableSet.of()),
                documents(collection));
    }

    @Test
    void aBaseCollectionThatIsNotInTheRepositoryFailsTheRequests() {
        IndexerOptions options = new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS).build();
        RequestStatus status;
        try (DataIndexer indexer = new DataIndexer(
                new VelocityEndpoint(E1, "admin", "admin", collection, "no-such-base"), options)) {
            status = indexer.addOrUpdateRecord(doc("1"));
            indexer.waitForAllIndexingToComplete();
        }
        assertEquals(State.ERROR, status.getState());
        // The error message names the missing base collection in square brackets.
        assertTrue(status.getIndexerError().getIndexerException().getMessage().contains("[no-such-base]"));
        // The failed add leaves the collection with no documents.
        assertEquals(ImmutableMap.of(), documents(collection));
    }

    @Test
    void aRequestThatIsNotIndexedInTimeEndsWithATimeout() {
        // the audit log is not read for an hour, so the request cannot complete before its timeout
        IndexerOptions options = new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS)
                .indexVerificationInterval(1, TimeUnit.HOURS).requestTimeout(300, TimeUnit.MILLISECONDS).build();
        RequestStatus status;
        try (DataIndexer indexer = new DataIndexer(new VelocityEndpoint(E1, "admin", "admin", collection),
                options)) {
            status = indexer.addOrUpdateRecord(doc("1"));
            indexer.waitForAllIndexingToComplete();
        }
        assertEquals(State.ERROR, status.getState());
        // The timeout shows as an IndexerTimeoutException recorded on the status.
        assertInstanceOf(IndexerTimeoutException.class, status.getIndexerError().getIndexerException());
    }

    @Test
    void indexesIntoTheStoresOfAZookeeperConfiguration() {
        // the sample configuration, imported with the BigIndex classes, its store renamed to our collection
        zookeeper.importSample(collection, "docs-cc", collection);
        // The namespace equals the one the sample was imported under just above, so the indexer
        // finds the renamed store.
        indexRecordsAndASection(new ZookeeperConfiguration(collection,
                new ZookeeperEndpoint("127.0.0.1", zookeeper.getPort())));

        assertEquals(ImmutableMap.of("doc/1", ImmutableSet.of("s1"), "doc/2", ImmutableSet.of()),
                documents(collection));
    }
}
