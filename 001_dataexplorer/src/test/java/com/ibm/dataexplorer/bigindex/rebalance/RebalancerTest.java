/*
 * Runs rebalances of the "docs" cluster collection store against the extension's ZooKeeper and
 * three engine instances. Each test then checks the callback events, the saved configuration and
 * the shard collections on each instance. store() must run before any rebalance: it saves a
 * configuration with both shards on e1 and creates their collections. Events turns each callback
 * into a short string in a blocking queue, and untilDone() waits for the final one, so a test can
 * assert the whole ordered sequence. The collection name is random per test, so shard collections
 * left by other runs are never counted.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.SimpleVelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.DefaultBigIndexConfigurationOptionsProvider;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.VelocityInstanceCacher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** Rebalancing a cluster store on a real ZooKeeper and the stand-in engine. */
class RebalancerTest {

    /**
     * Index 0 is instance e1, 1 is e2 and 2 is e3; shardsOn takes these indexes.
     */
    private static final String[] URLS = { "http://localhost:9181/vivisimo/cgi-bin/velocity",
        "http://localhost:9182/vivisimo/cgi-bin/velocity", "http://localhost:9183/vivisimo/cgi-bin/velocity" };

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    /**
     * shardsOn filters engine collections by this prefix, so a unique name keeps other tests'
     * shards out of the sets.
     */
    private final String collection = "rebalanced-" + UUID.randomUUID();
    private final ZookeeperConfiguration zk = zookeeper.configuration("bi-test");

    @Test
    void movesBothShardsOfOneInstanceOntoTwoOthers() throws Exception {
        // The base-port attribute lets the rebalance go ahead; aStoreWithoutABasePortIsRefused
        // passes an empty string instead.
        store(" base-port='9000'");
        Events events = new Events();
        // The outcome is reported only through the callback, so it is read from events rather than
        // from a return value.
        new Rebalancer(zk, new RebalancerOptions.Builder().build()).rebalance(request(events, "e2", "e3"));

        // There are two moves, one per shard. Each begin reports the moves already done and each
        // end reports one more, so the counts run 0/2, 1/2, 1/2 and 2/2 before success.
        assertEquals(ImmutableList.of("begin 0/2", "end 1/2", "begin 1/2", "end 2/2", "success"), events.untilDone());
        Configuration after = zookeeper.provider(zk).loadConfiguration();
        assertTrue(instance(after, "e1").getServes().isEmpty());
        // The moves leave e1 with no serves entries and no shard collections.
        assertEquals(ImmutableSet.of(), shardsOn(0));
        for (int i = 1; i <= 2; i++) {
            // Each target instance serves exactly one shard. The shard number is read from its
            // serves entry, because the test does not fix which of e2 and e3 gets which shard.
            Serves serves = Iterables.getOnlyElement(instance(after, "e" + (i + 1)).getServes());
            // The expected name follows collection-shard-N-of-2; for shard 1 it is the collection
            // name followed by "-shard-1-of-2".
            assertEquals(ImmutableSet.of(collection + "-shard-" + serves.getShardNumber() + "-of-2"), shardsOn(i));
        }
        // The store's references become exactly the requested instances, and e1 is no longer among
        // them.
        assertEquals(ImmutableSet.of(new DataSourceReference.Builder("e2").build(),
                new DataSourceReference.Builder("e3").build()),
                ImmutableSet.copyOf(((ClusterCollectionStore) after.getDataStores().getDataStore("docs"))
                        .getDataSourceReferences()));
    }

    @Test
    void aSecondRebalanceWhileOneRunsIsRefusedAndAStopAbortsTheRest() throws Exception {
        store(" base-port='9000'");
        // moving signals that the first move has begun; secondRefused holds that move until the
        // second request has been refused and stop() called.
        CountDownLatch moving = new CountDownLatch(1);
        CountDownLatch secondRefused = new CountDownLatch(1);
        Rebalancer rebalancer = new Rebalancer(zk, new RebalancerOptions.Builder().build());
        // Blocking inside beginShardMove keeps the first rebalance in the middle of a move, so the
        // second request meets one that is still running.
        Events events = new Events() {
            @Override
            public void beginShardMove(ShardMove shardMove, RebalanceStatus rebalanceStatus) {
                super.beginShardMove(shardMove, rebalanceStatus);
                moving.countDown();
                await(secondRefused);
            }
        };
        rebalancer.rebalance(request(events, "e2", "e3"));
        Events second = new Events();
        // Same store and same targets, while the first rebalance is still held inside its first
        // move.
        rebalancer.rebalance(request(second, "e2", "e3"));
        // Refused before any move is planned, so its status reads 0/0.
        assertEquals(ImmutableList.of("error BigIndexConcurrentRebalanceException 0/0"), second.untilDone());
        await(moving);
        // Called while the first move is held; that move still ends, and no second move begins.
        rebalancer.stop();
        secondRefused.countDown();

        // The first move ends at 1/2, then the stop turns into an abort that reports one of two
        // moves done.
        assertEquals(ImmutableList.of("begin 0/2", "end 1/2", "aborted 1/2"), events.untilDone());
        // One shard collection is still on e1, because only one move ran.
        assertEquals(1, shardsOn(0).size());
    }

    @Test
    void aStoreWithoutABasePortIsRefused() throws Exception {
        // No base-port attribute on the store element.
        store("");
        Events events = new Events();
        new Rebalancer(zk, new RebalancerOptions.Builder().build()).rebalance(request(events, "e1", "e2"));
        // Refused before anything moves, so both shard collections stay on e1.
        assertEquals(ImmutableList.of("error NoBasePortDefinedRebalanceException 0/0"), events.untilDone());
        assertEquals(2, shardsOn(0).size());
    }

    /** The store docs with its two shards on e1, e2 and e3 serving nothing; its shard collections on e1. */
    private void store(String basePort) throws Exception {
        // Both shards start on e1, each on its own port above the base port 9000 that the other
        // tests pass in.
        String serves = "<serves store-name='docs' shard-number='1' total-shards='2' port='9001'/>"
                + "<serves store-name='docs' shard-number='2' total-shards='2' port='9002'/>";
        String instances = "";
        for (int i = 0; i < URLS.length; i++) {
            // Instance ids e1 to e3 follow the order of URLS, and only e1 (i == 0) gets the serves
            // entries.
            instances += "<data-explorer-engine-instance id='e" + (i + 1) + "' url='" + URLS[i]
                    + "' username='u' password='p'>" + (i == 0 ? serves : "") + "</data-explorer-engine-instance>";
        }
        // The store refers only to e1 and names the base push collection. basePort is spliced into
        // the store element as it is, so callers include its leading space.
        Configuration configuration = new ConfigurationFromXml().toImmutableConfiguration(XmlUtils.stringToElement(
                "<configuration><data-sources>" + instances + "</data-sources><data-stores>"
                + "<cluster-collection-store name='docs' collection-name='" + collection + "' total-shards='2'"
                + " base-collection='default-big-index-push'" + basePort + ">"
                + "<data-source-reference id='e1'/></cluster-collection-store></data-stores></configuration>"));
        // The same Configuration is saved to ZooKeeper and then used to create the shard
        // collections, so both describe the same layout.
        new ZookeeperBigIndexConfigurationPersister(zk).saveConfiguration(configuration);
        new SimpleVelocityCollectionCreator(new DefaultBigIndexConfigurationOptionsProvider())
                .createCollection("docs", new VelocityCollectionCreator().createCollection("docs", configuration));
    }

    private static RebalanceRequest request(RebalanceCallback callback, String... ids) {
        // Each id becomes a target instance reference for the "docs" store, and every event goes
        // to the given callback.
        RebalanceRequest.Builder builder = new RebalanceRequest.Builder("docs", callback);
        for (String id : ids) {
            builder.addInstanceReference(new DataSourceReference.Builder(id).build());
        }
        return builder.build();
    }

    private static DataExplorerEngineInstance instance(Configuration configuration, String id) {
        return configuration.getDataSources().getDataExplorerEngineInstanceById(id);
    }

    /** The names of the store's shard collections on an engine instance. */
    private Set<String> shardsOn(int instance) {
        // Lists every collection on the instance and keeps those whose names start with this
        // test's collection name.
        return Sets.filter(new VelocityInstanceCacher().getVelocityInstance(URLS[instance], "u", "p")
                .getCollectionNames(), name -> name.startsWith(collection));
    }

    private static void await(CountDownLatch latch) {
        try {
            // Fails the test if the latch is not released within ten seconds, instead of hanging.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // Turns an interruption into a test failure, so await throws no checked exception.
            throw new AssertionError(e);
        }
    }

    /** Writes down what the rebalancer calls back. */
    private static class Events implements RebalanceCallback {
        /**
         * Callbacks add to this queue while the test thread waits on it in untilDone, so a
         * blocking queue carries events between the two.
         */
        private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void success() {
            events.add("success");
        }

        @Override
        public void aborted(RebalanceStatus status) {
            // Each entry is the kind of call followed by done/total; an abort after one of two
            // moves gives "aborted 1/2".
            events.add("aborted " + status.getCompletedMoves() + "/" + status.getTotalMoves());
        }

        @Override
        public void beginShardMove(ShardMove shardMove, RebalanceStatus status) {
            events.add("begin " + status.getCompletedMoves() + "/" + status.getTotalMoves());
        }

        @Override
        public void endShardMove(ShardMove shardMove, RebalanceStatus status) {
            events.add("end " + status.getCompletedMoves() + "/" + status.getTotalMoves());
        }

        @Override
        public void error(RebalanceError error) {
            // Records the exception's simple class name and the counts, for example "error
            // NoBasePortDefinedRebalanceException 0/0".
            events.add("error " + error.getRebalanceException().getClass().getSimpleName() + " "
                    + error.getRebalanceStatus().getCompletedMoves() + "/" + error.getRebalanceStatus().getTotalMoves());
        }

        /** The calls up to the first success, abort or error, and any that follow within a moment. */
        List<String> untilDone() throws InterruptedException {
            List<String> seen = new ArrayList<>();
            String event;
            do {
                // After ten seconds with no event, the null is added and ends the loop. A missing
                // final event then shows up as a trailing null in the assertion instead of a hang.
                event = events.poll(10, TimeUnit.SECONDS);
                seen.add(event);
            } while (event != null && !event.matches("success|aborted.*|error.*"));
            // A short extra wait catches any call after the final one, so an unexpected late event
            // makes the list comparison fail.
            String late = events.poll(200, TimeUnit.MILLISECONDS);
            if (late != null) {
                seen.add(late);
            }
            return seen;
        }
    }
}
