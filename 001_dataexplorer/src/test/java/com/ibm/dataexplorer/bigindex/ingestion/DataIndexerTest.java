package com.ibm.dataexplorer.bigindex.ingestion;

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
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.State;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.Type;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.StandInCollection;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J1-J3 through DataIndexer and CallbackDataIndexer, with the sample configuration in ZooKeeper. */
class DataIndexerTest {
    private static final List<String> ENGINES = ImmutableList.of(
            "http://localhost:9080/vivisimo/cgi-bin/velocity?v.app=api-soap",
            "http://localhost:9081/vivisimo/cgi-bin/velocity?v.app=api-soap");
    private static TestingServer zookeeper;

    /** The store's collection name, new for each test, as the engine is shared by all tests. */
    private final String collection = "docs-" + UUID.randomUUID();
    private ZookeeperBigIndexConfigurationProvider provider;

    @BeforeAll
    static void startZookeeper() throws Exception {
        zookeeper = new TestingServer();
    }

    @AfterAll
    static void stopZookeeper() throws Exception {
        zookeeper.close();
    }

    @BeforeEach
    void importSample() throws Exception {
        ZookeeperConfiguration zk = new ZookeeperConfiguration(collection,
                ImmutableList.of(new ZookeeperEndpoint("127.0.0.1", zookeeper.getPort())));
        String sample = Files.readString(new File("example/configuration.xml").toPath());
        new ZookeeperBigIndexConfigurationPersister(zk).saveConfiguration(new ConfigurationFromXml()
                .toImmutableConfiguration(XmlUtils.stringToElement(sample.replace("docs-cc", collection))));
        provider = new ZookeeperBigIndexConfigurationProvider(zk);
    }

    @AfterEach
    void closeProvider() {
        provider.close();
    }

    private static IndexerOptions.Builder fastOptions() {
        return new IndexerOptions.Builder().indexThreadCount(2).flushInterval(10, TimeUnit.MILLISECONDS)
                .indexVerificationInterval(10, TimeUnit.MILLISECONDS);
    }

    private static Record doc(String id, String title) {
        return new Record.Builder("doc", id).addField(new Field.Builder("title", title, FieldType.TEXT).build()).build();
    }

    private static RecordSection section(String id, String sectionId) {
        return new RecordSection.Builder("doc", id, sectionId)
                .addField(new Field.Builder("title", "part " + sectionId, FieldType.TEXT).build()).build();
    }

    /** The documents on the engine in the store's shards, by vse-key, with their section ids. */
    private Map<String, Set<String>> documents() {
        return StandInEngine.call(engine -> {
            Map<String, Set<String>> documents = new TreeMap<>();
            for (String engineUrl : ENGINES) {
                for (StandInCollection shard : engine.instance(engineUrl).values()) {
                    if (shard.getName().startsWith(collection)) {
                        shard.getDocuments().forEach((key, document) ->
                                documents.put(key, ImmutableSet.copyOf(document.getSections().keySet())));
                    }
                }
            }
            return documents;
        });
    }

    @Test
    void recordsAndSectionsAddedAndDeletedAreIndexed() throws Exception {
        List<RequestStatus> statuses;
        try (DataIndexer indexer = new DataIndexer(provider, fastOptions().build(), "test-")) {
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
            indexer.waitForAllIndexingToComplete();
        }

        for (RequestStatus status : statuses) {
            assertEquals(State.INDEXED, status.getState(), status.getType() + " " + status.getRecordId());
        }
        assertEquals(ImmutableMap.of("doc/1", ImmutableSet.of("s1"), "doc/2", ImmutableSet.of("s2")), documents());
    }

    @Test
    void theCallbackIndexerCallsBackOncePerRequest() throws Exception {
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
        try (CallbackDataIndexer indexer = new CallbackDataIndexer(provider, fastOptions().build(), "test-")) {
            indexer.addOrUpdateRecord(doc("1", "one"), callback);
            indexer.addOrUpdateRecordSection(section("1", "s1"), callback);
            indexer.deleteRecordSection("doc", "1", "s1", callback);
            indexer.deleteRecord("doc", "1", callback);
            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));
        }

        ImmutableMultiset.Builder<String> expected = ImmutableMultiset.builder();
        for (Type type : Type.values()) {
            expected.add("enqueued " + type, "indexed " + type);
        }
        assertEquals(expected.build(), ImmutableMultiset.copyOf(calls));
        assertEquals(ImmutableMap.of(), documents());
    }

    @Test
    void aRecordOverTheSizeLimitAndANullRecordAreRefused() {
        IndexerOptions options = fastOptions().maximumInProgressDataSize(
                new IndexerDataSizeOptions.Builder(1, IndexerDataSizeOptions.DataSizeUnit.KILOBYTES).build()).build();
        try (DataIndexer indexer = new DataIndexer(provider, options, "test-")) {
            assertThrows(IllegalArgumentException.class,
                    () -> indexer.addOrUpdateRecord(doc("1", Strings.repeat("x", 2000))));
            assertThrows(IllegalArgumentException.class, () -> indexer.addOrUpdateRecord(null));
            assertTrue(indexer.waitForAllIndexingToComplete(1, TimeUnit.SECONDS));
        }
    }

    @Test
    void aRequestThatCannotCompleteIsWaitedForUntilItTimesOut() throws Exception {
        // the audit log is not read for an hour, so the request cannot complete before its timeout
        IndexerOptions options = fastOptions().indexVerificationInterval(1, TimeUnit.HOURS)
                .requestTimeout(300, TimeUnit.MILLISECONDS).build();
        try (DataIndexer indexer = new DataIndexer(provider, options, "test-")) {
            RequestStatus status = indexer.addOrUpdateRecord(doc("1", "one"));
            assertFalse(indexer.waitForAllIndexingToComplete(100, TimeUnit.MILLISECONDS));

            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));
            assertEquals(State.ERROR, status.getState());
            assertInstanceOf(IndexerTimeoutException.class, status.getIndexerError().getIndexerException());
        }
    }
}
