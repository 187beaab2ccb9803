package com.ibm.dataexplorer.bigindex.internal.utils;

import com.vivisimo.gelato.persistence.locker.DistributedLockerFactory;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Factory to create {@link ClusterStoreLocker} objects.
 */
public class ClusterStoreLockerFactory {

  /** {@link com.vivisimo.gelato.persistence.locker.DistributedLockerFactory} to use for creating locks. */
  private final DistributedLockerFactory factory;

  /**
   * Default constructor.
   *
   * @param factory Supplied non-{@code null}
   *     {@link com.vivisimo.gelato.persistence.locker.DistributedLockerFactory} to use.
   */
  public ClusterStoreLockerFactory(DistributedLockerFactory factory) {
    // The factory is checked once here and shared by every locker this instance creates.
    Preconditions.checkArgumentNotNull(factory, "factory");
    this.factory = factory;
  }

  /**
   * Construct and return an {@link ClusterStoreLocker} for a provided cluster store.
   *
   * @param clusterStoreName Name of the {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore}
   *     to lock.
   * @return Returns an {@link ClusterStoreLocker} for the cluster store.
   */
  public ClusterStoreLocker newClusterStoreLocker(String clusterStoreName) {
    Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");
    // Each call returns a new locker. Two lockers for the same name share only the lock path, not
    // any state.
    return new ClusterStoreLocker(factory, clusterStoreName);
  }

}
