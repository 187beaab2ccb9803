/*
 * Checks that FileBigIndexConfigurationProvider reads the sample configuration,
 * example/configuration.xml, into the expected model. It also checks that
 * FileBigIndexConfigurationPersister writes the model back so that it reloads the same, and that
 * edited copies of the sample are refused with one exact exception class. Each edited copy comes
 * from assertRefused, which replaces one text of the sample and writes the result into the test's
 * temporary directory.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import static com.ibm.dataexplorer.bigindex.SampleZookeeper.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBigIndexConfigurationTest {

    static final File SAMPLE = new File("example/configuration.xml");

    /**
     * JUnit gives each test a fresh temporary directory, so copy.xml and bad.xml never carry over
     * from one test to the next.
     */
    @TempDir
    File dir;

    @Test
    void sampleLoadsIsWrittenBackAndReloadsEqual() {
        Configuration sample = new FileBigIndexConfigurationProvider(SAMPLE).loadConfiguration();
        ClusterCollectionStore docs = (ClusterCollectionStore) sample.getDataStores().getDataStore("docs");
        assertEquals(2, docs.getTotalShards());
        assertEquals(2, docs.getDataSourceReferences().size());
        assertTrue(sample.getDataStores().getDataStore("notes") instanceof CollectionStore);
        // Index 3 is the fourth field in the sample's definition of the "doc" entity, so
        // reordering those fields breaks this check.
        assertEquals(Field.Type.DATE, sample.getEntityModel().getEntityDefinition("doc").getFields().get(3).getType());
        assertEquals(Integer.valueOf(9002), sample.getDataSources().getDataExplorerEngineInstanceById("e2")
                .getServes().iterator().next().getPort());

        File copy = new File(dir, "copy.xml");
        new FileBigIndexConfigurationPersister(copy).saveConfiguration(sample);
        // Both configurations are compared by the XML that ConfigurationToXml writes of them.
        assertEquals(xml(sample), xml(new FileBigIndexConfigurationProvider(copy).loadConfiguration()));
    }

    @Test
    void inconsistentAndMalformedFilesAreRefused() throws IOException {
        // The first three edits break references within the model and expect
        // InconsistentModelException: an unknown data source id, a second store named "docs", and
        // a shard number changed from 2 to 3. The later edits break attributes or the XML itself.
        assertRefused(InconsistentModelException.class, "<data-source-reference id=\"e2\"/>",
                "<data-source-reference id=\"e3\"/>");
        assertRefused(InconsistentModelException.class, "name=\"notes\" collection-name",
                "name=\"docs\" collection-name");
        assertRefused(InconsistentModelException.class, "shard-number=\"2\"", "shard-number=\"3\"");
        assertRefused(BigIndexConfigurationException.class, "total-shards=\"2\" replication", "replication");
        assertRefused(BigIndexConfigurationException.class, "base-port=\"9000\"", "base-port=\"ninety\"");
        assertRefused(BigIndexConfigurationException.class, "type=\"long\"", "type=\"integer\"");
        // Removing the closing tag leaves malformed XML, and the refusal must then carry a cause.
        BigIndexConfigurationException e = assertRefused(BigIndexConfigurationException.class, "</configuration>",
                "");
        assertNotNull(e.getCause());
    }

    private <T extends BigIndexConfigurationException> T assertRefused(Class<T> expected, String from, String to)
            throws IOException {
        String sample = new String(Files.readAllBytes(SAMPLE.toPath()), StandardCharsets.UTF_8);
        // This guards against an edit that silently changes nothing because the sample no longer
        // holds the text; the message names that text.
        assertTrue(sample.contains(from), from);
        File file = new File(dir, "bad.xml");
        Files.write(file.toPath(), sample.replace(from, to).getBytes(StandardCharsets.UTF_8));
        T e = assertThrows(expected, () -> new FileBigIndexConfigurationProvider(file).loadConfiguration());
        // assertThrows also accepts subclasses, and the bound on T makes
        // InconsistentModelException one of BigIndexConfigurationException. This check therefore
        // demands the exact class.
        assertEquals(expected, e.getClass());
        return e;
    }
}
