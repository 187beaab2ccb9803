/*
 * Runs indexing requests through DataIndexer and CallbackDataIndexer against the shared engine,
 * with each test owning a fresh collection imported from the sample configuration into ZooKeeper.
 * Each test submits add, section and delete requests and waits for indexing to finish. It then
 * checks the returned RequestStatus objects, or the callbacks counted in a thread-safe multiset,
 * and the documents left in the collection as read by SampleZookeeper.documents. Other tests check
 * that an oversized or null record is refused before it is enqueued, and that a request which
 * cannot finish ends in a timeout error.
 */
package com.ibm.dataexplorer.bigindex.ingestion;

import static com.ibm.dataexplorer.bigindex.SampleZookeeper.documents;
import static com.ibm.dataexplorer.bigindex.SampleZookeeper.fastOptions;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Strings;
import com.google.common.collect.ConcurrentHashMultiset;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multiset;
import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.State;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.Type;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** J1-J3 through DataIndexer and CallbackDataIndexer, with the sample configuration in ZooKeeper. */
class DataIndexerTest {
    /**
     * Static, so one extension serves every test in the class; it supplies the importSample,
     * provider and documents helpers used below.
     */
    @RegisterExtension
    static final SampleZookeeper ZOOKEEPER = new SampleZookeeper();

    /** The store's collection name, new for each test, as the engine is shared by all tests. */
    private final String collection = "docs-" + UUID.randomUUID();
    /**
     * Each test instance gets a provider over the sample imported for its own collection, so
     * documents(collection) sees only what that test indexed.
     */
    private final ZookeeperBigIndexConfigurationProvider provider = ZOOKEEPER.provider(
            ZOOKEEPER.importSample(collection, "docs-cc", collection));

    /**
     * Builds a record of type "doc", the only type the tests use, with one TEXT title field.
     */
    private static Record doc(String id, String title) {
        return new Record.Builder("doc", id).addField(new Field.Builder("title", title, FieldType.TEXT).build()).build();
    }

    /**
     * The section's title is derived from its id; for example, section("2", "s2") carries the
     * title "part s2".
     */
    private static RecordSection section(String id, String sectionId) {
        return new RecordSection.Builder("doc", id, sectionId)
                .addField(new Field.Builder("title", "part " + sectionId, FieldType.TEXT).build()).build();
    }

    @Test
    void recordsAndSectionsAddedAndDeletedAreIndexed() throws Exception {
        List<RequestStatus> statuses;
        // Two index threads let the requests run concurrently. Try-with-resources closes the
        // indexer only after the wait below.
        try (DataIndexer indexer = new DataIndexer(provider, fastOptions().indexThreadCount(2).build(), "test-")) {
            // The statuses are kept in submission order. The last three cover deleting an indexed
            // record, deleting one section of record 2, and deleting record 9, which was never
            // added.
            statuses = ImmutableList.of(
                    indexer.addOrUpdateRecord(doc("1", "one")),
                    indexer.addOrUpdateRecord(doc("2", "two")),
                    indexer.addOrUpdateRecord(doc("3", "three")),
                    indexer.addOrUpdateRecordSection(section("1", "s1")),
                    indexer.addOrUpdateRecordSection(section("2", "s1")),
                    indexer.addOrUpdateRecordSection(section("2", "s2")),
                    indexer.deleteRecord("doc", "3"),
                    indexer.deleteRecordSection("doc", "2", "s1"),
                    indexer.deleteRecord("doc", "9"));
            // Blocks until every request is done, so the states read after the block are final
            // rather than still in progress.
            indexer.waitForAllIndexingToComplete();
        }

        for (RequestStatus status : statuses) {
            // The message names the request type and record id, so a failure points at one
            // request, including the delete of record 9, which must also end INDEXED.
            assertEquals(State.INDEXED, status.getState(), status.getType() + " " + status.getRecordId());
        }
        // Traced: doc/1 keeps its section s1; doc/2 had s1 and s2 and loses s1; doc/3 is deleted,
        // so only two keys remain.
        assertEquals(ImmutableMap.of("doc/1", ImmutableSet.of("s1"), "doc/2", ImmutableSet.of("s2")),
                documents(collection));
    }

    @Test
    void theCallbackIndexerCallsBackOncePerRequest() throws Exception {
        // Concurrent multiset, because callbacks can arrive from either index thread at once.
        Multiset<String> calls = ConcurrentHashMultiset.create();
        IndexerCallback callback = new IndexerCallback() {
            public void enqueued(RequestStatus status) {
                calls.add("enqueued " + status.getType());
            }

            public void indexed(RequestStatus status) {
                calls.add("indexed " + status.getType());
            }

            public void indexedWithErrors(RequestStatus status) {
                calls.add("indexedWithErrors " + status.getType());
            }

            public void error(RequestStatus status) {
                calls.add("error " + status.getType());
            }
        };
        try (CallbackDataIndexer indexer = new CallbackDataIndexer(provider, fastOptions().indexThreadCount(2).build(),
                "test-")) {
            indexer.addOrUpdateRecord(doc("1", "one"), callback);
            indexer.addOrUpdateRecordSection(section("1", "s1"), callback);
            indexer.deleteRecordSection("doc", "1", "s1", callback);
            indexer.deleteRecord("doc", "1", callback);
            // Returns true only if every request finished within ten seconds.
            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));
        }

        // One "enqueued" and one "indexed" entry is expected per Type value. So the test passes
        // only if the four requests cover each type once and no error or indexedWithErrors
        // callback fires.
        ImmutableMultiset.Builder<String> expected = ImmutableMultiset.builder();
        for (Type type : Type.values()) {
            expected.add("enqueued " + type, "indexed " + type);
        }
        assertEquals(expected.build(), ImmutableMultiset.copyOf(calls));
        // The record and its section are added and then both deleted, so the collection ends
        // empty.
        assertEquals(ImmutableMap.of(), documents(collection));
    }

    @Test
    void aRecordOverTheSizeLimitAndANullRecordAreRefused() {
        // A 1 KB in-progress limit. A record whose title alone is 2000 characters cannot fit, so
        // it is refused at submission.
        IndexerOptions options = fastOptions().indexThreadCount(2).maximumInProgressDataSize(
                new IndexerDataSizeOptions.Builder(1, IndexerDataSizeOptions.DataSizeUnit.KILOBYTES).build()).build();
        try (DataIndexer indexer = new DataIndexer(provider, options, "test-")) {
            assertThrows(IllegalArgumentException.class,
                    () -> indexer.addOrUpdateRecord(doc("1", Strings.repeat("x", 2000))));
            assertThrows(IllegalArgumentException.class, () -> indexer.addOrUpdateRecord(null));
            // Neither refused request was enqueued, so there is nothing to wait for and the wait
            // returns true within one second.
            assertTrue(indexer.waitForAllIndexingToComplete(1, TimeUnit.SECONDS));
        }
    }

    @Test
    void aRequestThatCannotCompleteIsWaitedForUntilItTimesOut() throws Exception {
        // the audit log is not read for an hour, so the request cannot complete before its timeout
        IndexerOptions options = fastOptions().indexThreadCount(2).indexVerificationInterval(1, TimeUnit.HOURS)
                .requestTimeout(300, TimeUnit.MILLISECONDS).build();
        try (DataIndexer indexer = new DataIndexer(provider, options, "test-")) {
            RequestStatus status = indexer.addOrUpdateRecord(doc("1", "one"));
            // With the audit log unread for an hour, the request is still pending after 100 ms, so
            // the wait returns false.
            assertFalse(indexer.waitForAllIndexingToComplete(100, TimeUnit.MILLISECONDS));

            // After the 300 ms request timeout, the request ends in ERROR, which counts as
            // complete, so this wait succeeds.
            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));
            assertEquals(State.ERROR, status.getState());
            assertInstanceOf(IndexerTimeoutException.class, status.getIndexerError().getIndexerException());
        }
    }
}
