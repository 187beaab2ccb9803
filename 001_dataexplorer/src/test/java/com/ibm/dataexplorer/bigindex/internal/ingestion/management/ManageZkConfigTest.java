/*
 * Drives the ZooKeeper configuration command line through manageConfig against the extension's
 * ZooKeeper server. It checks that an imported file comes back out unchanged on export, and that
 * the -g switch imports over the stored configuration and exports it again. Each run call puts the
 * shared namespace and server options in front of the step's own arguments, so every step works on
 * the same stored configuration. Each command must return exit code 0.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.management;

import static com.ibm.dataexplorer.bigindex.SampleZookeeper.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ObjectArrays;
import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationProvider;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class ManageZkConfigTest {

    private static final String SAMPLE = "example/configuration.xml";

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    @TempDir
    File dir;

    @Test
    void importedConfigurationIsExportedAsTheFileHeldIt() throws Exception {
        // The -n namespace and -s server options used by every run; the port is read from the
        // extension's server.
        String[] zk = { "-n", "bi-test", "-s", "127.0.0.1:" + zookeeper.getPort() };
        File exported = new File(dir, "exported.xml");
        File changed = new File(dir, "changed.xml");
        File legacyExported = new File(dir, "legacy.xml");
        Configuration changedSample = SampleZookeeper.sample("docs-cc", "changed-cc");
        // Written before any command so the -g import has a file whose content differs from the
        // sample imported first, which makes the overwrite visible.
        new FileBigIndexConfigurationPersister(changed).saveConfiguration(changedSample);

        assertEquals(0, run(zk, "-i", SAMPLE));
        assertEquals(0, run(zk, "-e", exported.getPath()));
        // Both sides go through xml(), so the check is on serialized content rather than on
        // Configuration equality.
        assertEquals(xml(SampleZookeeper.sample()), xml(load(exported)));

        // the legacy import writes over the stored configuration, whatever its version
        assertEquals(0, run(zk, "-g", "-i", changed.getPath()));
        // Read straight from ZooKeeper rather than through the command, so the import is checked
        // apart from the -g export below.
        assertEquals(xml(changedSample),
                xml(zookeeper.provider(zookeeper.configuration("bi-test")).loadConfiguration()));
        assertEquals(0, run(zk, "-g", "-e", legacyExported.getPath()));
        assertEquals(xml(changedSample), xml(load(legacyExported)));
    }

    private static Configuration load(File file) {
        return new FileBigIndexConfigurationProvider(file).loadConfiguration();
    }

    private static int run(String[] zk, String... args) {
        // Keeps the shared options first; for example run(zk, "-e", path) passes -n, bi-test, -s,
        // the server, -e and path.
        return new ManageZkConfig().manageConfig(ObjectArrays.concat(zk, args, String.class));
    }
}
