package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLocker;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLockerFactory;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.TimeUnit;

/**
 * The Medic checks the status of Velocity Collections and processes associated with those Velocity Collections.
 * Then, for each configured cluster collection store, the corresponding remediation steps are called to put the
 * collections and processes in the expected state.
 */
public class Medic {
  private final StatusChecker statusChecker;
  private final CollectionRemediator collectionRemediator;
  private final CrawlerRemediator crawlerRemediator;
  private final ConfigurationRemediator configurationRemediator;
  private final IndexerRemediator indexerRemediator;
  private final ClusterStoreLockerFactory clusterStoreLockerFactory;

  /**
   * Seconds passed to each store's lock call.
   */
  static final long DEFAULT_CLUSTER_STORE_WAIT_TIME_IN_SECONDS = 5;

  /**
   * Constructor
   * @param statusChecker Checker of the status of Velocity instances
   * @param collectionRemediator Remediator of missing collections
   * @param crawlerRemediator Remediator of crawlers
   * @param indexerRemediator Remediator of indexers
   * @param configurationRemediator Remediator of incorrect configurations
   * @param clusterStoreLockerFactory Factory for getting locks on cluster stores
   */
  public Medic(final StatusChecker statusChecker,
               final CollectionRemediator collectionRemediator,
               final CrawlerRemediator crawlerRemediator,
               final IndexerRemediator indexerRemediator,
               final ConfigurationRemediator configurationRemediator,
               final ClusterStoreLockerFactory clusterStoreLockerFactory) {
    Preconditions.checkArgumentNotNull(statusChecker, "statusChecker");
    Preconditions.checkArgumentNotNull(collectionRemediator, "collectionRemediator");
    Preconditions.checkArgumentNotNull(crawlerRemediator, "crawlerRemediator");
    Preconditions.checkArgumentNotNull(indexerRemediator, "indexerRemediator");
    Preconditions.checkArgumentNotNull(configurationRemediator, "configurationRemediator");
    Preconditions.checkArgumentNotNull(clusterStoreLockerFactory, "clusterStoreLockerFactory");
    this.statusChecker = statusChecker;
    this.collectionRemediator = collectionRemediator;
    this.crawlerRemediator = crawlerRemediator;
    this.indexerRemediator = indexerRemediator;
    this.configurationRemediator = configurationRemediator;
    this.clusterStoreLockerFactory = clusterStoreLockerFactory;
  }

  /**
   * Checks the status of Velocity Collections and processes associated with those Velocity Collections and performs
   * any remediation steps defined.
   * @param configuration Configuration of all data stores
   */
  public void checkAllAndRemediate(final Configuration configuration) {
    // Status is checked once for all stores before any store is locked or remediated.
    statusChecker.checkAll(configuration);
    for (final ClusterCollectionStore store : configuration.getDataStores().getClusterCollectionStores()) {
      // Hold a lock on the store while it is remediated
      final ClusterStoreLocker locker = clusterStoreLockerFactory.newClusterStoreLocker(store.getName());
      // Taken outside the try, so unlock runs only once lock has returned; if lock throws, unlock
      // is not called.
      locker.lock(DEFAULT_CLUSTER_STORE_WAIT_TIME_IN_SECONDS, TimeUnit.SECONDS);
      try {
        // Per store, collections are created before crawlers and indexers are started, and the
        // configuration update runs before the crawler step. An exception from any step skips the
        // remaining steps and all remaining stores, but the finally still releases this store's
        // lock.
        collectionRemediator.remediate(configuration, store);
        configurationRemediator.remediate(configuration, store);
        crawlerRemediator.remediate(configuration, store);
        indexerRemediator.remediate(configuration, store);
      } finally {
        locker.unlock();
      }
    }
  }
}
