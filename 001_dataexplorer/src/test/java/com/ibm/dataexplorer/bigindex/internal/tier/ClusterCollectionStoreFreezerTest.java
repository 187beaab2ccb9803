package com.ibm.dataexplorer.bigindex.internal.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClusterCollectionStoreFreezerTest {

    @TempDir
    File dir;

    @Test
    void freezingMakesTheStoreColdAndKeepsTheRest() throws IOException {
        File file = new File(dir, "configuration.xml");
        Files.copy(new File("example/configuration.xml").toPath(), file.toPath());
        Configuration before = new FileBigIndexConfigurationProvider(file).loadConfiguration();
        assertNull(((ClusterCollectionStore) before.getDataStores().getDataStore("docs")).getTier());

        new ClusterCollectionStoreFreezer(new FileBigIndexConfigurationProvider(file),
                new FileBigIndexConfigurationPersister(file)).freeze("docs");

        Configuration after = new FileBigIndexConfigurationProvider(file).loadConfiguration();
        ClusterCollectionStore docs = (ClusterCollectionStore) after.getDataStores().getDataStore("docs");
        assertEquals(ClusterCollectionStore.Tier.COLD, docs.getTier());
        assertEquals(before.getDataStores().getDataStore("notes"), after.getDataStores().getDataStore("notes"));
        assertEquals(before.getEntityModel(), after.getEntityModel());
        assertEquals(before.getDataSources(), after.getDataSources());
        assertEquals(((ClusterCollectionStore) before.getDataStores().getDataStore("docs")).getDataSourceReferences(),
                docs.getDataSourceReferences());
    }
}
