package com.ibm.dataexplorer.bigindex.health;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.MedicRunnable;
import com.ibm.dataexplorer.bigindex.tier.ClusterStoreTierStateManager;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.VelocityInstance;
import com.vivisimo.gelato.velocityapi.VelocityInstanceCacher;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatusStates;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class DataExplorerHealthMonitorTest {

    private static final String E1 = "http://localhost:9080/vivisimo/cgi-bin/velocity?v.app=api-soap";
    private static final String E2 = "http://localhost:9081/vivisimo/cgi-bin/velocity?v.app=api-soap";

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    private final String collection = "monitored-" + UUID.randomUUID();
    /**
     * The test expects shard 1 of 2 on the engine at 9080 and shard 2 of 2 on the one at 9081.
     */
    private final String shard1 = collection + "-shard-1-of-2";
    private final String shard2 = collection + "-shard-2-of-2";

    @Test
    void repairsAHotStoreAndQuietsACold() throws Exception {
        ZookeeperConfiguration zk = zookeeper.importSample("bi-test", "docs-cc", collection);
        try (DataExplorerHealthMonitor monitor = new DataExplorerHealthMonitor(zk,
                new DataExplorerHealthMonitorOptions.Builder().checkInterval(50, TimeUnit.MILLISECONDS).build())) {
            monitor.startMonitoring();
            waitFor(() -> running(E1, shard1) && running(E2, shard2));

            // Two faults at once: shard 2 is removed from its engine, and the crawler of shard 1
            // is marked as not running. The monitor must recreate shard 2, start both crawlers and
            // start shard 2's indexer.
            StandInEngine.call(engine -> engine.instance(E2).remove(shard2));
            StandInEngine.call(engine -> {
                engine.collection(E1, shard1).setCrawlerRunning(false);
                return null;
            });
            waitFor(() -> running(E1, shard1) && running(E2, shard2) && indexing(E2, shard2));
            // While the store is hot, the recreated shard must not have an idle-exit of 10.
            assertFalse(idleExitIs10(E2, shard2));

            // Turning the "docs" store cold should make the monitor stop both crawlers and then
            // set each shard's idle-exit to 10.
            new ClusterStoreTierStateManager(zk).makeCold("docs");
            waitFor(() -> stopped(E1, shard1) && stopped(E2, shard2));
            waitFor(() -> idleExitIs10(E1, shard1) && idleExitIs10(E2, shard2));
        }
        // closing the monitor stopped its medic
        assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().equals(MedicRunnable.class.getName())));
    }

    private static VelocityInstance instance(String url) {
        return new VelocityInstanceCacher().getVelocityInstance(url, "admin", "admin");
    }

    private static boolean running(String url, String name) {
        return instance(url).crawlerServiceStatusCheck(name) == CrawlerStatusStates.CRAWLER_RUNNING;
    }

    private static boolean indexing(String url, String name) {
        return StandInEngine.call(engine -> engine.collection(url, name).isIndexerRunning());
    }

    private static boolean stopped(String url, String name) {
        return instance(url).crawlerServiceStatusCheck(name) == CrawlerStatusStates.CRAWLER_STOPPED;
    }

    private static boolean idleExitIs10(String url, String name) {
        try {
            // If the collection configuration has no idle-exit option, the XPath evaluates to an
            // empty string, so the check returns false.
            return "10".equals(XPathFactory.newInstance().newXPath().evaluate(
                    "//vse-index-option[@name='idle-exit']", instance(url).getCollectionConfiguration(name)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, about five seconds in all. The final assert checks
        // the condition once more, so a timeout fails the test instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
