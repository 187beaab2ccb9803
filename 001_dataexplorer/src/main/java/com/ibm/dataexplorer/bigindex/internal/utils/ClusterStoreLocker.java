package com.ibm.dataexplorer.bigindex.internal.utils;

import com.ibm.dataexplorer.bigindex.rebalance.BigIndexConcurrentRebalanceException;
import com.ibm.dataexplorer.bigindex.rebalance.BigIndexRebalanceException;
import com.vivisimo.gelato.persistence.curator.CuratorPersisterPath;
import com.vivisimo.gelato.persistence.curator.DistributedLock;
import com.vivisimo.gelato.persistence.locker.DistributedLockException;
import com.vivisimo.gelato.persistence.locker.DistributedLocker;
import com.vivisimo.gelato.persistence.locker.DistributedLockerFactory;
import com.vivisimo.gelato.persistence.locker.DistributedUnlockException;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.TimeUnit;

/**
 * Utility for locking a given {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore}.
 */
public class ClusterStoreLocker {
  /** Name space for holding the lock. */
  static final String CLUSTER_STORES_NAMESPACE = "/data-stores";
  /** Path for holding the lock. */
  static final String LOCK_NAMESPACE = "lock";

  /** Locker to use. */
  private final DistributedLocker locker;

  /**
   * Default constructor.
   *
   * @param factory {@link com.vivisimo.gelato.persistence.locker.DistributedLockerFactory} to use.
   * @param clusterStoreName Name of the {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore}
   *     to lock.
   */
  public ClusterStoreLocker(DistributedLockerFactory factory, String clusterStoreName) {
    Preconditions.checkArgumentNotNull(factory, "factory");
    Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");

    // The lock path is "/data-stores/<name>/lock", e.g. "/data-stores/sales/lock" for "sales".
    // Lockers built for the same name contend for the same lock.
    String lockPath = new StringBuilder()
        .append(CLUSTER_STORES_NAMESPACE)
        .append("/")
        .append(clusterStoreName)
        .append("/")
        .append(LOCK_NAMESPACE)
        .toString();
    // The lock is non-reentrant, so a holder that calls lock again is not granted it a second
    // time.
    this.locker = factory.newDistributedLocker(new CuratorPersisterPath(lockPath),
        DistributedLock.LockType.NON_REENTRANT);
  }

  /**
   * Attempt to provide exclusive access to the cluster store.
   *
   * @param time Supplied timeout duration.
   * @param timeUnit Supplied timeout {@link java.util.concurrent.TimeUnit}.
   */
  public void lock(long time, TimeUnit timeUnit) {
    // The wait must be at least 1 unit; zero or a negative time is rejected rather than treated as
    // a single attempt.
    Preconditions.checkArgumentIsAtLeast(time, 1L, "time");
    Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");

    try {
      locker.lock(time, timeUnit);
    } catch (DistributedLockException e) {
      // Failing to acquire the lock is reported as a concurrent rebalance, which callers can tell
      // apart from an unlock failure.
      throw new BigIndexConcurrentRebalanceException(
          "Another operation is currently modifying the cluster store!", e);
    }
  }

  /**
   * Release the lock for the cluster store.
   */
  public void unlock() {
    try {
      locker.unlock();
    } catch (DistributedUnlockException e) {
      // An unlock failure is wrapped in the general rebalance exception rather than the concurrent
      // one.
      throw new BigIndexRebalanceException("Failed to release the cluster store lock!", e);
    }
  }
}
