package com.ibm.dataexplorer.bigindex.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;

import java.io.File;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;

class ZookeeperBigIndexConfigurationTest {

    @Test
    void aSaveOverAStaleVersionIsRefused() throws Exception {
        try (TestingServer zookeeper = new TestingServer()) {
            ZookeeperConfiguration zk = new ZookeeperConfiguration("bi-test",
                    ImmutableList.of(new ZookeeperEndpoint("127.0.0.1", zookeeper.getPort())));
            ZookeeperBigIndexConfigurationPersister persister = new ZookeeperBigIndexConfigurationPersister(zk);
            Configuration sample = new FileBigIndexConfigurationProvider(new File("example/configuration.xml"))
                    .loadConfiguration();
            try (ZookeeperBigIndexConfigurationProvider provider = new ZookeeperBigIndexConfigurationProvider(zk)) {
                Configuration empty = provider.loadConfiguration();
                assertEquals(new ImmutableConfiguration.Builder().build(), empty);
                assertNull(empty.getPersistentVersion());

                persister.saveConfiguration(sample);
                Configuration loaded = provider.forceReloadConfiguration();
                assertEquals(sample, loaded);
                persister.saveConfiguration(loaded);

                BigIndexConfigurationVersionMismatchException e = assertThrows(
                        BigIndexConfigurationVersionMismatchException.class, () -> persister.saveConfiguration(loaded));
                assertEquals(loaded.getPersistentVersion() + 1, (int) e.getPersistentConfigurationVersion());
                assertEquals(e.getPersistentConfigurationVersion(),
                        provider.forceReloadConfiguration().getPersistentVersion());
            }
        }
    }
}
