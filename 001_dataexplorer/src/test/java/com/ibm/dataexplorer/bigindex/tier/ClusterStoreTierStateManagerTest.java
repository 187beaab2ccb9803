/*
 * Marks the sample's "docs" store cold in ZooKeeper and checks that only its tier changes and that
 * indexing into it then fails with a cold store error. A second test freezes the store through a
 * provider whose cached configuration is out of date. It checks that the freeze lands on top of
 * what another writer saved instead of overwriting it. Both tests compare serialized
 * configurations after removing the tier attribute.
 */
package com.ibm.dataexplorer.bigindex.tier;

import static com.ibm.dataexplorer.bigindex.SampleZookeeper.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.ingestion.DataIndexer;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.internal.tier.ClusterCollectionStoreFreezer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class ClusterStoreTierStateManagerTest {

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    @Test
    void makesTheStoreColdSoThatIndexingIntoItIsRefused() {
        ZookeeperConfiguration zk = zookeeper.importSample("bi-test");
        Configuration sample = SampleZookeeper.sample();
        ClusterStoreTierStateManager manager = new ClusterStoreTierStateManager(zk);

        manager.makeCold("docs");
        // An unknown store name is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> manager.makeCold("nope"));

        ZookeeperBigIndexConfigurationProvider provider = zookeeper.provider(zk);
        Configuration after = provider.loadConfiguration();
        ClusterCollectionStore docs = (ClusterCollectionStore) after.getDataStores().getDataStore("docs");
        assertEquals(ClusterCollectionStore.Tier.COLD, docs.getTier());
        // With the tier attribute removed, the result must equal the sample exactly, so the cold
        // mark is the only change.
        assertEquals(xml(sample), xml(after).replace(" tier=\"cold\"", "")); // nothing else changed

        // The indexer reads the store through the same provider, which is how the cold tier
        // reaches it.
        DataIndexer indexer = new DataIndexer(provider, new IndexerOptions.Builder().build());
        try {
            RequestStatus status = indexer.addOrUpdateRecord(new Record.Builder("doc", "1")
                    .addField(new Field.Builder("title", "hello", FieldType.TEXT).build()).build());
            // Waits so that the state read next is final.
            status.waitForIndexingToComplete();
            assertEquals(RequestStatus.State.ERROR, status.getState());
            assertInstanceOf(BigIndexColdStoreEnqueueException.class, status.getIndexerError().getIndexerException());
        } finally {
            // In finally, so the indexer is closed even when an assertion fails.
            indexer.close();
        }
    }

    @Test
    void aFreezeOverAStaleConfigurationKeepsWhatAnotherWriterSaved() {
        ZookeeperConfiguration zk = zookeeper.importSample("bi-test");
        ZookeeperBigIndexConfigurationProvider provider = zookeeper.provider(zk);
        // Fills the provider's cache with the configuration as it stands before the re-import.
        provider.loadConfiguration();
        String[] rename = {"collection-name=\"notes\"", "collection-name=\"notes-2\""};
        // Re-imports the sample with the "notes" collection renamed, so the provider's cached copy
        // is now stale.
        zookeeper.importSample("bi-test", rename);

        // The freezer gets the stale provider, yet the rename must survive the save.
        new ClusterCollectionStoreFreezer(provider, new ZookeeperBigIndexConfigurationPersister(zk)).freeze("docs");
        // Bypasses the cache so the check sees what is stored.
        Configuration after = provider.forceReloadConfiguration();
        // Expected is the renamed sample, so the other writer's change remains and only the tier
        // is added.
        assertEquals(xml(SampleZookeeper.sample(rename)), xml(after).replace(" tier=\"cold\"", ""));
        assertEquals(ClusterCollectionStore.Tier.COLD,
                ((ClusterCollectionStore) after.getDataStores().getDataStore("docs")).getTier());
    }
}
