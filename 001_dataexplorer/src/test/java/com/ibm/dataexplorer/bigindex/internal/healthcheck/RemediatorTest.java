package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.SimpleVelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.DefaultBigIndexConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigindex.internal.tier.ShardMappingFactory;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.collection.configuration.ConfigurationManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatusStates;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The Medic's steps for a store, as DataExplorerHealthMonitor joins them. */
class RemediatorTest {

    private final String collectionName = "medic-" + UUID.randomUUID();
    private final ShardMappingFactory shardMappingFactory = new ShardMappingFactory();
    private final CrawlerRemediator crawlerRemediator = new CrawlerRemediator(
            new ClusterCollectionCrawlerStarter(shardMappingFactory, new CrawlerManagerFactory()),
            new ClusterCollectionCrawlerKiller(shardMappingFactory, new CrawlerManagerFactory()));
    private final ClusterCollectionConfigurationVerifier verifier = new ClusterCollectionConfigurationVerifier(10);
    private final ConfigurationRemediator configurationRemediator = new ConfigurationRemediator(
            new ClusterCollectionConfigurationUpdater(shardMappingFactory, new ConfigurationManagerFactory(),
                    verifier, 10));
    private final StatusChecker statusChecker = new StatusChecker();

    @Test
    void startsTheStoppedCrawlersOfAHotStore() {
        Configuration hot = configuration("hot");
        createShards(hot);
        assertCrawlers(hot, CrawlerStatusStates.CRAWLER_STOPPED);

        crawlerRemediator.remediate(hot, store(hot));
        assertCrawlers(hot, CrawlerStatusStates.CRAWLER_RUNNING);
    }

    @Test
    void setsTheIndexerIdleExitAndKillsTheIdleCrawlersOfAColdStore() {
        Configuration hot = configuration("hot");
        createShards(hot);
        crawlerRemediator.remediate(hot, store(hot));
        Configuration cold = configuration("cold");

        configurationRemediator.remediate(cold, store(cold));
        crawlerRemediator.remediate(cold, store(cold));

        assertCrawlers(cold, CrawlerStatusStates.CRAWLER_STOPPED);
        for (CollectionHealthStatus status : statusChecker.getStatuses()) {
            assertTrue(verifier.configurationHasOneSecondIndexerIdleTime(
                    status.getVelocityInstance().getCollectionConfiguration(status.getCollectionName())));
        }
    }

    private Configuration configuration(String tier) {
        String instances = "";
        for (int shard = 1; shard <= 2; shard++) {
            instances += "<data-explorer-engine-instance id='e" + shard + "' url='http://localhost:908" + shard
                    + "/vivisimo/cgi-bin/velocity' username='u' password='p'><serves store-name='docs' shard-number='"
                    + shard + "' total-shards='2'/></data-explorer-engine-instance>";
        }
        return new ConfigurationFromXml().toImmutableConfiguration(XmlUtils.stringToElement("<configuration>"
                + "<data-sources>" + instances + "</data-sources><data-stores><cluster-collection-store name='docs'"
                + " collection-name='" + collectionName + "' total-shards='2' base-collection='default-big-index-push'"
                + " tier='" + tier + "'/></data-stores></configuration>"));
    }

    private static ClusterCollectionStore store(Configuration configuration) {
        return (ClusterCollectionStore) configuration.getDataStores().getDataStore("docs");
    }

    private static void createShards(Configuration configuration) {
        new SimpleVelocityCollectionCreator(new DefaultBigIndexConfigurationOptionsProvider()).createCollection("docs",
                new VelocityCollectionCreator().createCollection("docs", configuration));
    }

    private void assertCrawlers(Configuration configuration, CrawlerStatusStates state) {
        statusChecker.checkAll(configuration);
        assertEquals(2, statusChecker.getStatuses().size());
        for (CollectionHealthStatus status : statusChecker.getStatuses()) {
            assertEquals(state, status.getCrawlerStatus(), status.toString());
        }
    }
}
