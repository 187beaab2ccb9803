/*
 * Runs the AuditTool command through its main, with standard output and standard error captured,
 * in two modes. "de" reads engine endpoints from a CSV instance list, and "bi" reads them from
 * ZooKeeper endpoints and namespaces. Collections are created on StandInEngine with a crawler
 * configuration naming a remote, and some get one document. Each test checks the CSV rows printed
 * per collection holding documents, or the error text when an input is bad.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;
import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.model.DocumentUpdate;
import com.vivisimo.gelato.velocityapi.model.VelocityField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** The AuditTool command, run through its main. */
class AuditToolTest {

    private static final String E1 = "http://localhost:9080/vivisimo/cgi-bin/velocity?v.app=api-soap";
    private static final String E2 = "http://localhost:9081/vivisimo/cgi-bin/velocity?v.app=api-soap";

    /**
     * The prefix for the collections this test creates, new for each test.
     */
    private final String name = "audited-" + UUID.randomUUID();

    /**
     * Not static, so each test gets its own extension.
     */
    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    /**
     * Receives a fresh directory per test for the instance-list file.
     */
    @TempDir
    File dir;

    @Test
    void reportsOneRowPerCollectionWithDocuments() throws Exception {
        // A unique host, so the only collections at this URL are the two created here.
        String url = "http://audit-" + UUID.randomUUID() + ":9080/velocity";
        addCollection(url, name, "hello");
        // With no document, the second collection yields no row, so the output is the header and
        // one row.
        addCollection(url, name + "-empty", null);
        String[] out = run("de", "--instance-list", instanceList("endpoint-url,username,password", url + ",admin,pw"));

        assertEquals("", out[1]);
        String[] lines = out[0].split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("\"endpoint-url\",\"collection-name\",\"input-bytes\",\"remote-name\","));
        // "5" is the byte length of "hello", "east" is the configured remote name, and "[a, b]"
        // comes from the newline-separated remote-clients value.
        assertEquals("\"" + url + "\",\"" + name + "\",\"5\",\"east\",\"\",\"[a, b]\",\"[]\",\"[]\",\"\",\"[]\"",
                lines[1]);
    }

    @Test
    void reportsABadInstanceListLineAndNothingElse() throws Exception {
        String list = instanceList("endpoint-url,username,password", "# engines", E1 + ",admin");
        String[] out = run("de", "--instance-list", list);

        assertEquals("", out[0]);
        assertEquals("** [Expected 3 columns, got [2].] while reading line [3] of [" + list + "]\n", out[1]);
    }

    @Test
    void duplicateZookeeperEndpointsAreAUsageError() throws Exception {
        // Repeating an endpoint is a usage error, reported on standard error together with the
        // usage text.
        String[] out = run("bi", "--zkendpoints", "localhost:2181,localhost:2181", "--zknamespaces", "x");

        assertEquals("", out[0]);
        assertTrue(out[1].startsWith("Duplicate values given for --zkendpoints option"), out[1]);
        assertTrue(out[1].contains("Usage: AuditTool"));
    }

    @Test
    void auditsTheInstancesOfTheConfigurationInZookeeper() throws Exception {
        // The collection holding "one" reports 3 bytes, and the one holding "three" reports 5.
        zookeeper.importSample("bi-test");
        addCollection(E1, name, "one");
        addCollection(E2, name, "three");
        String[] out = run("bi", "--zkendpoints", "127.0.0.1:" + zookeeper.getPort(), "--zknamespaces", "bi-test");

        assertEquals("", out[1]);
        assertTrue(out[0].contains("\"" + E1 + "\",\"" + name + "\",\"3\","), out[0]);
        assertTrue(out[0].contains("\"" + E2 + "\",\"" + name + "\",\"5\","), out[0]);
    }

    /** Creates a collection on the stand-in engine, with one document holding the text unless it is null. */
    private static void addCollection(String url, String name, String text) {
        // When text is null the lambda returns true at once, so the collection stays empty.
        StandInEngine.call(engine -> {
            engine.createCollection(url, name, XmlUtils.stringToElement("<vse-collection><vse-config><crawler>"
                    + "<call-function name='vse-crawler-remote-common'><with name='remote-name'>east</with>"
                    + "</call-function><call-function name='vse-crawler-remote-server'>"
                    + "<with name='remote-clients'>a\nb</with></call-function></crawler></vse-config></vse-collection>"));
            return text == null || engine.collection(url, name).enqueue(new DocumentUpdate.Builder("doc/1")
                    .addVelocityFields(ImmutableList.of(new VelocityField.Builder("title", text,
                            VelocityField.Type.TEXT).build())).build());
        });
    }

    /**
     * Writes the lines joined by newlines with a trailing newline and returns the absolute path,
     * which also appears in error messages.
     */
    private String instanceList(String... lines) throws Exception {
        File file = new File(dir, "instances.csv");
        Files.asCharSink(file, Charsets.UTF_8).write(String.join("\n", lines) + "\n");
        return file.getAbsolutePath();
    }

    /** Runs the command; its standard output and standard error. */
    private static String[] run(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        // Autoflushing streams, so everything main prints is in the buffers once it returns.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        // The finally block restores the real streams even if main throws, so later output is not
        // captured.
        try {
            AuditTool.main(args);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        return new String[] { out.toString(), err.toString() };
    }
}
