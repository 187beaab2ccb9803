/*
 * Checks optimistic versioning of a configuration saved in ZooKeeper: a save built on a stale
 * persistent version is refused. The ZooKeeper comes from SampleZookeeper, registered in an
 * instance field, so it serves this test only.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import static com.ibm.dataexplorer.bigindex.SampleZookeeper.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dataexplorer.bigindex.SampleZookeeper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class ZookeeperBigIndexConfigurationTest {

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    @Test
    void aSaveOverAStaleVersionIsRefused() {
        ZookeeperConfiguration zk = zookeeper.configuration("bi-test");
        ZookeeperBigIndexConfigurationPersister persister = new ZookeeperBigIndexConfigurationPersister(zk);
        Configuration sample = SampleZookeeper.sample();
        ZookeeperBigIndexConfigurationProvider provider = zookeeper.provider(zk);
        // A namespace that has nothing saved loads as an empty configuration without a persistent
        // version.
        Configuration empty = provider.loadConfiguration();
        assertEquals(xml(new ImmutableConfiguration.Builder().build()), xml(empty));
        assertNull(empty.getPersistentVersion());

        persister.saveConfiguration(sample);
        Configuration loaded = provider.forceReloadConfiguration();
        assertEquals(xml(sample), xml(loaded));
        // This save succeeds, because loaded holds the version now stored, and it raises the
        // stored version by one.
        persister.saveConfiguration(loaded);

        // Saving the same loaded object again is stale. The exception reports the stored version,
        // one above loaded's, and a forced reload sees that same version.
        BigIndexConfigurationVersionMismatchException e = assertThrows(
                BigIndexConfigurationVersionMismatchException.class, () -> persister.saveConfiguration(loaded));
        assertEquals(loaded.getPersistentVersion() + 1, (int) e.getPersistentConfigurationVersion());
        assertEquals(e.getPersistentConfigurationVersion(), provider.forceReloadConfiguration().getPersistentVersion());
    }
}
