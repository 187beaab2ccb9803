package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.ibm.dataexplorer.xml.XmlUtils;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class StoreConfigurationRepositoryTest {

    @Test
    void savesAStoresCollectionXmlAndLoadsItBack() throws Exception {
        try (TestingServer zookeeper = new TestingServer()) {
            StoreConfigurationRepositoryFactory repositories = new StoreConfigurationRepositoryFactory(
                    new ZookeeperConfiguration("bigindex",
                            ImmutableList.of(new ZookeeperEndpoint("127.0.0.1", zookeeper.getPort()))));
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
}
