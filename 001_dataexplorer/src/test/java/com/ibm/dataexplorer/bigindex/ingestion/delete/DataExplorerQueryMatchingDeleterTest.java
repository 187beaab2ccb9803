package com.ibm.dataexplorer.bigindex.ingestion.delete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigindex.ingestion.DataIndexer;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.internal.configuration.InMemoryConfigurationProvider;
import com.ibm.dataexplorer.bigindex.search.request.SearchRequest;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J9 through DataExplorerQueryMatchingDeleter and DataIndexer, with the sample configuration in ZooKeeper. */
class DataExplorerQueryMatchingDeleterTest {
    private static final IndexerOptions OPTIONS = new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS)
            .indexVerificationInterval(10, TimeUnit.MILLISECONDS).build();
    private static TestingServer zookeeper;

    /** The store's collection name, new for each test, as the engine is shared by all tests. */
    private final String collection = "queried-" + UUID.randomUUID();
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

    /** The vse-keys of the documents in the store's shards. */
    private Set<String> documents() {
        return StandInEngine.call(engine -> {
            Set<String> documents = new TreeSet<>();
            for (String port : new String[] {"9080", "9081"}) {
                for (StandInCollection shard : engine.instance(
                        "http://localhost:" + port + "/vivisimo/cgi-bin/velocity?v.app=api-soap").values()) {
                    if (shard.getName().startsWith(collection)) {
                        documents.addAll(shard.getDocuments().keySet());
                    }
                }
            }
            return documents;
        });
    }

    private static DeleteByQueryStatus delete(DataExplorerQueryMatchingDeleter deleter, String title) {
        DeleteByQueryStatus status = deleter.delete(new SearchRequest.Builder("title", title).recordType("doc").build());
        assertTrue(status.waitForDeleteToComplete(20, TimeUnit.SECONDS));
        return status;
    }

    @Test
    void theRecordsThatMatchAreDeletedAndCounted() {
        try (DataIndexer indexer = new DataIndexer(provider, OPTIONS, "test-")) {
            for (String id : new String[] {"1", "2", "3", "4", "5"}) {
                indexer.addOrUpdateRecord(new Record.Builder("doc", id).addField(
                        new Field.Builder("title", id.equals("1") ? "one" : "many", FieldType.TEXT).build()).build());
            }
            assertTrue(indexer.waitForAllIndexingToComplete(10, TimeUnit.SECONDS));

            DataExplorerQueryMatchingDeleter deleter = new DataExplorerQueryMatchingDeleter(provider, indexer);
            DeleteByQueryStatus status = delete(deleter, "many");
            assertEquals(DeleteByQueryStatus.State.SUCCESS, status.getState());
            assertEquals(4, status.getNumberSearched());
            assertEquals(4, status.getNumberDeleted());
            assertEquals(ImmutableSet.of("doc/1"), documents());
            assertThrows(IllegalStateException.class, () -> deleter.delete(new SearchRequest.Builder("a", "b").build()));

            status = delete(new DataExplorerQueryMatchingDeleter(provider, indexer), "none");
            assertEquals(DeleteByQueryStatus.State.SUCCESS, status.getState());
            assertEquals(0, status.getNumberSearched());
            assertEquals(0, status.getNumberDeleted());
            assertEquals(ImmutableSet.of("doc/1"), documents());
        }
    }

    @Test
    void aStoreThatCannotBeSearchedGivesASearchError() {
        // no engine instance serves the store's second shard
        InMemoryConfigurationProvider unserved = new InMemoryConfigurationProvider(new ConfigurationFromXml()
                .toImmutableConfiguration(XmlUtils.stringToElement("<configuration><data-stores>"
                        + "<cluster-collection-store name='docs' collection-name='" + collection + "' total-shards='2'"
                        + " base-collection='default-big-index-push'/></data-stores></configuration>")));
        try (DataIndexer indexer = new DataIndexer(unserved, OPTIONS, "test-")) {
            DeleteByQueryStatus status = delete(new DataExplorerQueryMatchingDeleter(unserved, indexer), "one");
            assertEquals(DeleteByQueryStatus.State.ERROR, status.getState());
            assertInstanceOf(DeleteByQuerySearchException.class,
                    Iterables.getOnlyElement(status.getDeleteByQueryError().getExceptions()));
        }
    }
}
