package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.ibm.dataexplorer.xml.XmlUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.w3c.dom.Element;

class StoreConfigurationRepositoryTest {

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    @Test
    void savesAStoresCollectionXmlAndLoadsItBack() throws Exception {
        StoreConfigurationRepositoryFactory repositories = new StoreConfigurationRepositoryFactory(
                zookeeper.configuration("bigindex"));
        Element collection = XmlUtils.stringToElement(
                "<vse-collection name=\"store1\"><vse-config><x a=\"\u00e9\"/></vse-config></vse-collection>");

        StoreConfigurationRepository repository = repositories.createStoreConfigurationRepository("store1");
        try {
            assertNull(repository.load());
            repository.save(new DataExplorerStoreConfiguration.Builder("store1", collection).build());
        } finally {
            repository.close();
        }

        repository = repositories.createStoreConfigurationRepository("store1");
        try {
            DataExplorerStoreConfiguration loaded = repository.load();
            assertEquals("store1", loaded.getStoreName());
            assertEquals(XmlUtils.nodeToString(collection), XmlUtils.nodeToString(loaded.getConfiguration()));
        } finally {
            repository.close();
        }
    }
}
