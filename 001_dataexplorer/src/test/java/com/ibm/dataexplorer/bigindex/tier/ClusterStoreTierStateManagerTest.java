package com.ibm.dataexplorer.bigindex.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigindex.ingestion.DataIndexer;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;

import java.io.File;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;

class ClusterStoreTierStateManagerTest {

    @Test
    void makesTheStoreColdSoThatIndexingIntoItIsRefused() throws Exception {
        try (TestingServer zookeeper = new TestingServer()) {
            ZookeeperConfiguration zk = new ZookeeperConfiguration("bi-test",
                    ImmutableList.of(new ZookeeperEndpoint("127.0.0.1", zookeeper.getPort())));
            Configuration sample = new FileBigIndexConfigurationProvider(new File("example/configuration.xml"))
                    .loadConfiguration();
            new ZookeeperBigIndexConfigurationPersister(zk).saveConfiguration(sample);
            ClusterStoreTierStateManager manager = new ClusterStoreTierStateManager(zk);

            manager.makeCold("docs");
            assertThrows(IllegalStateException.class, () -> manager.makeCold("nope"));

            try (ZookeeperBigIndexConfigurationProvider provider = new ZookeeperBigIndexConfigurationProvider(zk)) {
                Configuration after = provider.loadConfiguration();
                ClusterCollectionStore docs = (ClusterCollectionStore) after.getDataStores().getDataStore("docs");
                assertEquals(ClusterCollectionStore.Tier.COLD, docs.getTier());
                assertEquals(sample.getDataStores().getDataStore("notes"), after.getDataStores().getDataStore("notes"));
                assertEquals(sample.getDataSources(), after.getDataSources());
                assertEquals(sample.getEntityModel(), after.getEntityModel());

                DataIndexer indexer = new DataIndexer(provider, new IndexerOptions.Builder().build());
                try {
                    RequestStatus status = indexer.addOrUpdateRecord(new Record.Builder("doc", "1")
                            .addField(new Field.Builder("title", "hello", FieldType.TEXT).build()).build());
                    status.waitForIndexingToComplete();
                    assertEquals(RequestStatus.State.ERROR, status.getState());
                    assertInstanceOf(BigIndexColdStoreEnqueueException.class,
                            status.getIndexerError().getIndexerException());
                } finally {
                    indexer.close();
                }
            }
        }
    }
}
