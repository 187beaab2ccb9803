package com.ibm.dataexplorer.bigindex.health;

import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.ClusterCollectionConfigurationUpdater;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.ClusterCollectionConfigurationVerifier;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.ClusterCollectionCrawlerKiller;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.ClusterCollectionCrawlerStarter;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.ClusterCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.ClusterCollectionIndexerStarter;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.CollectionRemediator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.ConfigurationRemediator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.CrawlerRemediator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.IndexerRemediator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.Medic;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.MedicRunnable;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.MedicThread;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.StatusChecker;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter.StoreCreationConfigurationGetterFactory;
import com.ibm.dataexplorer.bigindex.internal.tier.ShardMappingFactory;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLockerFactory;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.persistence.locker.DistributedLockerFactory;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.ZookeeperUtils;
import com.vivisimo.gelato.velocityapi.collection.configuration.ConfigurationManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.indexer.IndexerManagerFactory;
import com.vivisimo.gelato.velocityapi.collection.state.CollectionManagerFactory;

import java.io.Closeable;

import org.slf4j.Logger;

/**
 * This class is used to do health monitoring of BigIndex services throughout
 * Data Explorer. Things monitored include:
 * <ul>
 * <li>Collections</li>
 * <li>Crawlers</li>
 * <li>Indexers</li>
 * <li>Configurations</li>
 * </ul>
 * <p>
 * While this class is being used, it will monitor a Data Explorer cluster (the
 * store configuration in Zookeeper), the state of all running services, and
 * health of those services. If it notices any problems, then it will attempt to
 * fix them.
 * <p>
 * Please note that this monitor does not track service health metrics (i.e. how
 * many records crawling over a given amount of time).
 * <p>
 * Please note that this class must be shutdown when users no longer want to
 * monitor. Failure to do so may cause running threads to continue running after
 * applications have finished.
 */
public class DataExplorerHealthMonitor implements Closeable {
  private static final Logger LOGGER
      = LoggerUtils.getLogger(DataExplorerHealthMonitor.class);

  private final MedicThread medicThread;
  /**
   * One idle time, in seconds, is passed to both the configuration verifier and the configuration
   * updater, so changing it changes both.
   */
  private static final long IDLE_TIME_IN_S = 10;
  private final CuratorClientFactory lockerClientFactory;
  private final ZookeeperBigIndexConfigurationProvider provider;

  /**
   * This class takes in a zookeeper configuration and health monitor options
   * and creates a health monitor. Which can then be started using
   * {@link #startMonitoring()}.
   * 
   * @param zookeeperConfiguration
   *          The zookeeper configuration used by this monitor. This zookeeper
   *          configuration should monitor the store configuration of a Data
   *          Explorer cluster
   * @param healthMonitorOptions
   *          The options for starting the Data Explorer health monitor
   */
  public DataExplorerHealthMonitor(ZookeeperConfiguration zookeeperConfiguration,
      DataExplorerHealthMonitorOptions healthMonitorOptions) {
    Preconditions.checkArgumentNotNull(zookeeperConfiguration,
        "zookeeperConfiguration");
    Preconditions.checkArgumentNotNull(healthMonitorOptions,
        "healthMonitorOptions");


    // The provider and the Zookeeper client opened here are both owned by this monitor and
    // released only in close(), not in stopMonitoring().
    provider = new ZookeeperBigIndexConfigurationProvider(
        zookeeperConfiguration);
    lockerClientFactory = ZookeeperUtils
        .connectToZookeeper(zookeeperConfiguration);
    final DistributedLockerFactory distributedLockerFactory
      = new DistributedLockerFactory(lockerClientFactory);

    // Lock factory for the Medic; it uses the same Zookeeper connection as lockerClientFactory, so
    // that connection must stay open while the thread runs.
    ClusterStoreLockerFactory factory = new ClusterStoreLockerFactory(distributedLockerFactory);

    final StatusChecker statusChecker =
        new StatusChecker();

    // This creator gets its own ShardMappingFactory instance, apart from the one built below.
    final ClusterCollectionCreator clusterCollectionCreator = new ClusterCollectionCreator
        (new ShardMappingFactory(),
        new CollectionManagerFactory(), new VelocityCollectionCreator(),
        new StoreCreationConfigurationGetterFactory());

    final CollectionRemediator collectionRemediator =
        new CollectionRemediator(clusterCollectionCreator);

    // One factory instance shared by the crawler killer, the crawler starter, the configuration
    // updater and the indexer starter.
    final ShardMappingFactory shardMappingFactory = new ShardMappingFactory();
    final CrawlerManagerFactory crawlerManagerFactory = new CrawlerManagerFactory();
    final ConfigurationManagerFactory configurationManagerFactory = new ConfigurationManagerFactory();

    final ClusterCollectionCrawlerKiller killer =
        new ClusterCollectionCrawlerKiller(shardMappingFactory, crawlerManagerFactory);

    final ClusterCollectionCrawlerStarter clusterStarter =
        new ClusterCollectionCrawlerStarter(shardMappingFactory, crawlerManagerFactory);


    final CrawlerRemediator crawlerRemediator =
        new CrawlerRemediator(clusterStarter, killer);

    // The updater below receives this verifier along with the same idle time.
    ClusterCollectionConfigurationVerifier clusterCollectionConfigurationVerifier
      = new ClusterCollectionConfigurationVerifier(IDLE_TIME_IN_S);

    ClusterCollectionConfigurationUpdater clusterCollectionConfigurationUpdater = new
        ClusterCollectionConfigurationUpdater(shardMappingFactory,
        configurationManagerFactory, clusterCollectionConfigurationVerifier, IDLE_TIME_IN_S);


    final ConfigurationRemediator configurationRemediator =
        new ConfigurationRemediator(clusterCollectionConfigurationUpdater);

    final IndexerManagerFactory indexerManagerFactory = new IndexerManagerFactory();

    final ClusterCollectionIndexerStarter indexStarter =
        new ClusterCollectionIndexerStarter(shardMappingFactory, indexerManagerFactory);

    final IndexerRemediator indexerRemediator = new IndexerRemediator(indexStarter);

    // The Medic gets the status checker, all four remediators and the lock factory; a remediator
    // left out here is never run.
    final Medic medic =
        new Medic(statusChecker, collectionRemediator, crawlerRemediator, indexerRemediator,
            configurationRemediator, factory);
    // Interval in milliseconds, 5000 unless the options set another value.
    final MedicRunnable medicRunnable =
        new MedicRunnable(provider, medic, healthMonitorOptions.getCheckIntervalInMs());

    // The thread is only created here; no checks run until startMonitoring() is called.
    medicThread = new MedicThread(medicRunnable);
  }


  /**
   * Start monitoring the cluster. If the health monitor is currently running,
   * then this will be a no-op.
   */
  public void startMonitoring() {
    medicThread.start();

  }

  /**
   * Stop monitoring the cluster. If the health monitor was not running, then
   * this will be a no-op.
   * <p>
   * This method will block until monitoring has completely shutdown.
   */
  public void stopMonitoring() {
    medicThread.stop();
  }

  @Override
  public void close() {
    // Stop the thread first so no check is still using the provider or the Zookeeper client while
    // they close.
    medicThread.stop();
    // Each close has its own try, so a failure closing the provider still lets the client close.
    // Errors are logged and never rethrown.
    try {
      provider.close();
    } catch (Exception e) {
      LOGGER.error("Failed to close provider", e);
    }
    try {
      lockerClientFactory.close();
    } catch (Exception e) {
      LOGGER.error("Failed to close client factory", e);
    }
  }
}
