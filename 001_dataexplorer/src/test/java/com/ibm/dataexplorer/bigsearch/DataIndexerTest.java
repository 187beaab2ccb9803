package com.ibm.dataexplorer.bigsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.ConfigurationAdapter;
import com.ibm.dataexplorer.bigsearch.RequestStatus.State;
import com.ibm.dataexplorer.bigsearch.endpoint.Configuration;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigsearch.record.Field;
import com.ibm.dataexplorer.bigsearch.record.FieldType;
import com.ibm.dataexplorer.bigsearch.record.Record;
import com.ibm.dataexplorer.bigsearch.record.RecordSection;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;

/** J6: the deprecated indexer over a Velocity endpoint and over a ZooKeeper configuration. */
class DataIndexerTest {
    private static final List<String> ENGINES = ImmutableList.of(
            "http://localhost:9080/vivisimo/cgi-bin/velocity?v.app=api-soap",
            "http://localhost:9081/vivisimo/cgi-bin/velocity?v.app=api-soap");

    /** The collection name, new for each test, as the engine is shared by all tests. */
    private final String collection = "legacy-" + UUID.randomUUID();

    /** Indexes two records and a section, deletes one record, and checks that every request ends INDEXED. */
    private void indexRecordsAndASection(Configuration configuration) {
        IndexerOptions options = new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS)
                .indexVerificationInterval(10, TimeUnit.MILLISECONDS).indexThreadCount(2).build();
        List<RequestStatus> statuses;
        try (DataIndexer indexer = new DataIndexer(configuration, options, "legacy-")) {
            statuses = ImmutableList.of(
                    indexer.addOrUpdateRecord(doc("1")),
                    indexer.addOrUpdateRecord(doc("2")),
                    indexer.addOrUpdateRecord(doc("3")),
                    indexer.addOrUpdateRecordSection(new RecordSection("doc", "1", "s1", ImmutableList.of(title("part")))),
                    indexer.deleteRecord("doc", "3"));
            indexer.waitForAllIndexingToComplete();
        }
        for (RequestStatus status : statuses) {
            assertEquals(State.INDEXED, status.getState(), status.getType() + " " + status.getRecordId());
        }
    }

    private static Field title(String title) {
        return new Field.Builder("title", title, FieldType.TEXT).retrievable(true).build();
    }

    private static Record doc(String id) {
        return new Record("doc", id, ImmutableList.of(title("title " + id)));
    }

    /** The documents, by vse-key with their section ids, in the engine's collections whose names start with ours. */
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
    void indexesIntoTheEndpointsCollection() {
        indexRecordsAndASection(new VelocityEndpoint(ENGINES.get(0), "admin", "admin", collection));

        assertEquals(ImmutableMap.of("doc/1", ImmutableSet.of("s1"), "doc/2", ImmutableSet.of()), documents());
    }

    @Test
    void aBaseCollectionThatIsNotInTheRepositoryFailsTheRequests() {
        IndexerOptions options = new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS).build();
        RequestStatus status;
        try (DataIndexer indexer = new DataIndexer(
                new VelocityEndpoint(ENGINES.get(0), "admin", "admin", collection, "no-such-base"), options)) {
            status = indexer.addOrUpdateRecord(doc("1"));
            indexer.waitForAllIndexingToComplete();
        }
        assertEquals(State.ERROR, status.getState());
        assertTrue(status.getIndexerError().getIndexerException().getMessage().contains("[no-such-base]"));
        assertEquals(ImmutableMap.of(), documents());
    }

    @Test
    void aRequestThatIsNotIndexedInTimeEndsWithATimeout() {
        // the audit log is not read for an hour, so the request cannot complete before its timeout
        IndexerOptions options = new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS)
                .indexVerificationInterval(1, TimeUnit.HOURS).requestTimeout(300, TimeUnit.MILLISECONDS).build();
        RequestStatus status;
        try (DataIndexer indexer = new DataIndexer(new VelocityEndpoint(ENGINES.get(0), "admin", "admin", collection),
                options)) {
            status = indexer.addOrUpdateRecord(doc("1"));
            indexer.waitForAllIndexingToComplete();
        }
        assertEquals(State.ERROR, status.getState());
        assertInstanceOf(IndexerTimeoutException.class, status.getIndexerError().getIndexerException());
    }

    @Test
    void indexesIntoTheStoresOfAZookeeperConfiguration() throws Exception {
        try (TestingServer zookeeper = new TestingServer()) {
            // the sample configuration, imported with the BigIndex classes, its store renamed to our collection
            String sample = Files.readString(new File("example/configuration.xml").toPath());
            new ZookeeperBigIndexConfigurationPersister(ConfigurationAdapter.adapt(new ZookeeperConfiguration(collection,
                    new ZookeeperEndpoint("127.0.0.1", zookeeper.getPort())))).saveConfiguration(new ConfigurationFromXml()
                    .toImmutableConfiguration(XmlUtils.stringToElement(sample.replace("docs-cc", collection))));

            indexRecordsAndASection(new ZookeeperConfiguration(collection,
                    new ZookeeperEndpoint("127.0.0.1", zookeeper.getPort())));
        }

        assertEquals(ImmutableMap.of("doc/1", ImmutableSet.of("s1"), "doc/2", ImmutableSet.of()), documents());
    }
}
