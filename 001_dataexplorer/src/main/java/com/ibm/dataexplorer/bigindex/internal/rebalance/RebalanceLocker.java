package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLocker;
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
 * Class used for locking during the different rebalance operations.
 *
 *
 */
public class RebalanceLocker {
    /**
     * The rebalance lock is only tried for one second. If it is held, another rebalance is
     * running, so lock() fails fast instead of queueing.
     */
    static final long REBALANCE_WAIT_TIME_IN_SECONDS = 1;
    static final long DEFAULT_CLUSTER_STORE_WAIT_TIME_IN_SECONDS = 30;

    static final String REBALANCE_NAMESPACE = "rebalance";
    static final String LOCK_NAMESPACE = "lock";

    /**
     * Location of rebalance lock. This is global to the zookeeper instance, not the cluster.
     */
    public static final String LOCK_PATH = "/" + REBALANCE_NAMESPACE + "/" + LOCK_NAMESPACE;

    private final DistributedLocker rebalanceLocker;
    private final ClusterStoreLocker clusterStoreLocker;
    private final long clusterStoreWaitTime;
    private final TimeUnit clusterStoreWaitUnit;

    /**
     * @param zookeeperLockerFactory the DistributedLockerFactory to get the lock from
     * @param clusterStoreLocker the locker for the cluster collection store
     */
    public RebalanceLocker(final DistributedLockerFactory zookeeperLockerFactory,
            final ClusterStoreLocker clusterStoreLocker) {
        this(zookeeperLockerFactory, clusterStoreLocker, DEFAULT_CLUSTER_STORE_WAIT_TIME_IN_SECONDS,
                TimeUnit.SECONDS);
    }

    /**
     * @param zookeeperLockerFactory the DistributedLockerFactory to get the lock from
     * @param clusterStoreLocker the locker for the cluster collection store
     * @param clusterStoreWaitTime the number of units to wait for the cluster collection store lock
     *        if the lock is already held by another process
     * @param clusterStoreWaitUnit the unit of time to wait for the cluster collection store lock if
     *        the lock is already held by another process
     */
    public RebalanceLocker(final DistributedLockerFactory zookeeperLockerFactory,
            final ClusterStoreLocker clusterStoreLocker,
            final long clusterStoreWaitTime, final TimeUnit clusterStoreWaitUnit) {
        Preconditions.checkArgumentNotNull(zookeeperLockerFactory, "factory");
        Preconditions.checkArgumentNotNull(clusterStoreLocker, "clusterStoreLocker");
        // The cluster store wait must be at least one unit.
        Preconditions.checkArgumentIsAtLeast(clusterStoreWaitTime, 1L, "clusterStoreWaitTime");
        Preconditions.checkArgumentNotNull(clusterStoreWaitUnit, "clusterStoreWaitUnit");

        // The lock is non-reentrant, so lock() must not be called again before unlock(), even by
        // the same holder.
        rebalanceLocker = zookeeperLockerFactory.newDistributedLocker(
                new CuratorPersisterPath(LOCK_PATH), DistributedLock.LockType.NON_REENTRANT);
        this.clusterStoreLocker = clusterStoreLocker;
        this.clusterStoreWaitTime = clusterStoreWaitTime;
        this.clusterStoreWaitUnit = clusterStoreWaitUnit;
    }

    /**
     * Attempts to acquire the global rebalance lock followed by the cluster collection store lock
     * and throws an exception if it cannot.
     */
    public void lock() {
        try {
            // The global rebalance lock is always taken before the cluster store lock. unlock()
            // releases them in the same order.
            rebalanceLocker.lock(REBALANCE_WAIT_TIME_IN_SECONDS, TimeUnit.SECONDS);
        } catch (final DistributedLockException e) {
            throw new BigIndexConcurrentRebalanceException("Another rebalance operation is currently"
                    + " happening!", e);
        }

        try {
            clusterStoreLocker.lock(clusterStoreWaitTime, clusterStoreWaitUnit);
        } catch (final RuntimeException e) {
            // The rebalance lock is released if the store lock cannot be taken, so a failed lock()
            // leaves neither lock held. The store lock failure is then rethrown.
            unlockRebalanceLock();
            throw e;
        }
    }

    /**
     * Unlocks the global rebalance lock and the cluster collection store lock.
     */
    public void unlock() {
        try {
            unlockRebalanceLock();
        } finally {
            // The store lock is released even when releasing the rebalance lock throws.
            clusterStoreLocker.unlock();
        }
    }

    private void unlockRebalanceLock() {
        try {
            rebalanceLocker.unlock();
        } catch (final DistributedUnlockException e) {
            throw new BigIndexRebalanceException("Failed to release the rebalance lock!", e);
        }
    }
}
