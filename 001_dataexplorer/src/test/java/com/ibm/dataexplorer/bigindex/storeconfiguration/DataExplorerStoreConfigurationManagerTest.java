/*
 * Writes a crawler configuration for the "docs" store through
 * DataExplorerStoreConfigurationManager. It then checks the result on read-back, on one engine
 * shard collection and directly in the store's ZooKeeper config node. The first write is checked
 * both for what was sent and for an audit-log option that the input lacked. The second write
 * changes an element of what was read back, and that change must appear in all three places. A
 * second test checks that an unknown store name and a write for "notes" are refused with different
 * exceptions.
 */
package com.ibm.dataexplorer.bigindex.storeconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.VelocityInstanceCacher;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.w3c.dom.Element;

class DataExplorerStoreConfigurationManagerTest {

    /**
     * XPath prefix shared by both helpers; the element being checked is appended to it.
     */
    private static final String CRAWLER = "/vse-collection/vse-config/crawler/";

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    @Test
    void aWrittenConfigurationIsWhatTheEngineAndZookeeperHold() throws Exception {
        DataExplorerStoreConfigurationManager manager = new DataExplorerStoreConfigurationManager(
                zookeeper.provider(zookeeper.importSample("bi-test")));
        // A separate Curator client in the same namespace reads the ZooKeeper node without going
        // through the manager; it is started only just before that read.
        try (CuratorFramework client = CuratorFrameworkFactory.builder().namespace("bi-test")
                .connectString("127.0.0.1:" + zookeeper.getPort()).retryPolicy(new RetryOneTime(100)).build()) {
            manager.createOrUpdateStoreConfiguration(new DataExplorerStoreConfiguration.Builder("docs",
                    XmlUtils.stringToElement("<vse-collection><vse-config><crawler>"
                            + "<crawl-option name='max-hops'>1</crawl-option>"
                            + "<call-function name='vse-crawler-remote-server'/></crawler></vse-config>"
                            + "</vse-collection>")).build());
            Element written = manager.retrieveStoreConfiguration("docs").getConfiguration();
            // The three values are joined with spaces. max-hops is 1 as sent and audit-log is true
            // although the input had no such option. The call-function name comes back empty, so
            // that element is not in what was read back.
            assertEquals("1 true ", crawler(written, "crawl-option[@name='max-hops']") + " "
                    + crawler(written, "crawl-option[@name='audit-log']") + " " + crawler(written, "call-function/@name"));

            // Changes the read-back element in place and writes all of it back, so options added
            // by the first write go along with the update.
            crawlOption(written, "max-hops").setTextContent("7");
            manager.createOrUpdateStoreConfiguration(new DataExplorerStoreConfiguration.Builder("docs", written).build());

            assertEquals("7", crawler(manager.retrieveStoreConfiguration("docs").getConfiguration(),
                    "crawl-option[@name='max-hops']"));
            // Reads one shard collection's configuration from the engine directly, so the update
            // is confirmed without the manager.
            assertEquals("7", crawler(new VelocityInstanceCacher().getVelocityInstance(
                    "http://localhost:9081/vivisimo/cgi-bin/velocity?v.app=api-soap", "admin", "admin")
                    .getCollectionConfiguration("docs-cc-shard-2-of-2"), "crawl-option[@name='max-hops']"));
            client.start();
            // The node holds the configuration as XML bytes, decoded here as UTF-8.
            assertEquals("7", crawler(XmlUtils.stringToElement(new String(
                    client.getData().forPath("/data-stores/docs/config"), "UTF-8")), "crawl-option[@name='max-hops']"));
        }
    }

    @Test
    void onlyClusterCollectionStoresAreManaged() {
        DataExplorerStoreConfigurationManager manager = new DataExplorerStoreConfigurationManager(
                zookeeper.provider(zookeeper.importSample("bi-test")));
        // An unknown store name fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> manager.retrieveStoreConfiguration("nope"));
        // A write for "notes" fails with UnsupportedOperationException, unlike the unknown-name
        // case above.
        assertThrows(UnsupportedOperationException.class, () -> manager.createOrUpdateStoreConfiguration(
                new DataExplorerStoreConfiguration.Builder("notes",
                        XmlUtils.stringToElement("<vse-collection/>")).build()));
    }

    private static String crawler(Element configuration, String xpath) throws Exception {
        // This evaluate overload returns the string value, which is empty when nothing matches.
        return XPathFactory.newInstance().newXPath().evaluate(CRAWLER + xpath, configuration);
    }

    private static Element crawlOption(Element configuration, String name) throws Exception {
        // Returns the node itself so callers can change it in place; null when no option has that
        // name.
        return (Element) XPathFactory.newInstance().newXPath().evaluate(
                CRAWLER + "crawl-option[@name='" + name + "']", configuration, XPathConstants.NODE);
    }
}
