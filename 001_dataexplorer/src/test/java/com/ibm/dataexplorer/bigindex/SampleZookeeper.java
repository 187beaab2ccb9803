package com.ibm.dataexplorer.bigindex;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationToXml;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * A ZooKeeper for tests (curator-test's TestingServer, started on first use) and the sample configuration,
 * example/configuration.xml. Registered with @RegisterExtension in a static field it serves the tests of the class,
 * in an instance field one test; the providers it opened are closed after each test.
 */
public class SampleZookeeper implements BeforeAllCallback, AfterEachCallback, AfterAllCallback {

    /**
     * Every provider handed out is kept here so afterEach can close it; a provider never outlives
     * the test that opened it.
     */
    private final List<ZookeeperBigIndexConfigurationProvider> providers = new ArrayList<>();
    /**
     * Set only by beforeAll, which JUnit calls only when the extension sits in a static field;
     * otherwise each test gets its own server.
     */
    private boolean perClass;
    private TestingServer server;

    /** The sample configuration, each text of the pairs (text, replacement) replaced, e.g. to rename a collection. */
    public static Configuration sample(String... replacements) {
        try {
            String xml = Files.readString(Paths.get("example/configuration.xml"));
            // Replacements come in pairs (text, replacement); an odd count fails with
            // ArrayIndexOutOfBoundsException on the missing partner.
            for (int i = 0; i < replacements.length; i += 2) {
                // String.replace changes every occurrence, so a text that occurs twice in the
                // sample is replaced in both places.
                xml = xml.replace(replacements[i], replacements[i + 1]);
            }
            return new ConfigurationFromXml().toImmutableConfiguration(XmlUtils.stringToElement(xml));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What ConfigurationToXml writes of the configuration, to compare configurations by. */
    public static String xml(Configuration configuration) {
        return XmlUtils.nodeToString(new ConfigurationToXml().toXml(configuration));
    }

    /** Indexer options that flush and verify every 10 ms. */
    public static IndexerOptions.Builder fastOptions() {
        return new IndexerOptions.Builder().flushInterval(10, TimeUnit.MILLISECONDS)
                .indexVerificationInterval(10, TimeUnit.MILLISECONDS);
    }

    /** The documents in the sample's engines, in collections named prefix*: by vse-key, their section ids. */
    public static Map<String, Set<String>> documents(String prefix) {
        return StandInEngine.call(engine -> {
            // A vse-key found on both engines keeps the sections read last, those of port 9081.
            Map<String, Set<String>> documents = new TreeMap<>();
            // The two engine instances the sample configuration names.
            for (String port : new String[] {"9080", "9081"}) {
                for (StandInCollection collection : engine.instance(
                        "http://localhost:" + port + "/vivisimo/cgi-bin/velocity?v.app=api-soap").values()) {
                    if (collection.getName().startsWith(prefix)) {
                        collection.getDocuments().forEach((key, document) ->
                                documents.put(key, ImmutableSet.copyOf(document.getSections().keySet())));
                    }
                }
            }
            return documents;
        });
    }

    /** The ZooKeeper's port; the first call starts it. */
    public int getPort() {
        // Started lazily, so a test that never asks for a port starts no server.
        if (server == null) {
            try {
                server = new TestingServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server.getPort();
    }

    /** The configuration that reaches the namespace on this ZooKeeper. */
    public ZookeeperConfiguration configuration(String namespace) {
        // The ZooKeeper client reaches the test server on the loopback address at its port.
        return new ZookeeperConfiguration(namespace, ImmutableList.of(new ZookeeperEndpoint("127.0.0.1", getPort())));
    }

    /** Saves the sample configuration (see sample) under the namespace; the configuration that reaches it. */
    public ZookeeperConfiguration importSample(String namespace, String... replacements) {
        ZookeeperConfiguration zk = configuration(namespace);
        new ZookeeperBigIndexConfigurationPersister(zk).saveConfiguration(sample(replacements));
        return zk;
    }

    /** A provider of the configuration, closed after the test. */
    public ZookeeperBigIndexConfigurationProvider provider(ZookeeperConfiguration zk) {
        ZookeeperBigIndexConfigurationProvider provider = new ZookeeperBigIndexConfigurationProvider(zk);
        providers.add(provider);
        return provider;
    }

    @Override
    public void beforeAll(ExtensionContext context) {
        perClass = true;
    }

    @Override
    public void afterEach(ExtensionContext context) throws IOException {
        // Providers are closed before afterAll stops the server, so none is still open once its
        // ZooKeeper is gone.
        providers.forEach(ZookeeperBigIndexConfigurationProvider::close);
        providers.clear();
        // Registered in an instance field, beforeAll never ran, so the server is stopped after
        // each test.
        if (!perClass) {
            afterAll(context);
        }
    }

    @Override
    public void afterAll(ExtensionContext context) throws IOException {
        if (server != null) {
            server.close();
            // Cleared so that a later getPort starts a new server rather than returning the closed
            // one's port.
            server = null;
        }
    }
}
