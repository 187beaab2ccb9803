package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Starts crawlers of cluster collections and kills idle crawlers on cold cluster collections.
 */
public class CrawlerRemediator {
  private final ClusterCollectionCrawlerStarter crawlerStarter;
  private final ClusterCollectionCrawlerKiller crawlerKiller;

  /**
   * Constructor
   * @param crawlerStarter Starter of cluster collection crawlers
   * @param crawlerKiller Killer of cluster collection crawlers
   */
  public CrawlerRemediator(final ClusterCollectionCrawlerStarter crawlerStarter,
                           final ClusterCollectionCrawlerKiller crawlerKiller) {
    Preconditions.checkArgumentNotNull(crawlerStarter, "crawlerStarter");
    Preconditions.checkArgumentNotNull(crawlerKiller, "crawlerKiller");
    this.crawlerStarter = crawlerStarter;
    this.crawlerKiller = crawlerKiller;
  }

  /**
   * Starts the crawlers of the given store, or kills its crawler if idle for cold cluster collection stores.
   * @param configuration Configuration of all data stores
   * @param clusterCollectionStore The store to update
   */
  public void remediate(final Configuration configuration,
                        final ClusterCollectionStore clusterCollectionStore) {
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotNull(clusterCollectionStore, "store");
    // Exactly one action per call. A cold store only has an idle crawler killed and is never
    // started. Every other tier, including a null tier, has its crawlers started.
    if (ClusterCollectionStore.Tier.COLD.equals(clusterCollectionStore.getTier())) {
      crawlerKiller.killCrawlerIfIdle(configuration, clusterCollectionStore.getName());
    } else {
      crawlerStarter.startCrawlers(configuration, clusterCollectionStore.getName());
    }
  }
}
