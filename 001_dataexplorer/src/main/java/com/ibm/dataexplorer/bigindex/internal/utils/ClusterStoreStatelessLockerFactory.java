package com.ibm.dataexplorer.bigindex.internal.utils;

import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.persistence.locker.DistributedLockerFactory;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Stateless factory to create {@link ClusterStoreLocker} objects.
 */
public class ClusterStoreStatelessLockerFactory {

  /**
   * @param curator {@link CuratorClientFactory} to use.
   * @param clusterStoreName Cluster store name for the {@link ClusterStoreLocker}.
   * @return locker for a cluster store.
   */
  public ClusterStoreLocker newClusterStoreLocker(
      CuratorClientFactory curator,
      String clusterStoreName) {
    Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");

    // A new DistributedLockerFactory is built on every call, so nothing is kept between calls.
    return new ClusterStoreLocker(new DistributedLockerFactory(curator), clusterStoreName);
  }

}
