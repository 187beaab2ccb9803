/*
 * Checks that a RebalanceLocker cannot be taken while another holder has the cluster store lock
 * for the same store, and that the refusal leaves the rebalance lock free. Both lockers in a test
 * share one Curator client and locker factory, and the client is closed after each test.
 */
package com.ibm.dataexplorer.bigindex.internal.rebalance;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dataexplorer.bigindex.SampleZookeeper;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLocker;
import com.ibm.dataexplorer.bigindex.rebalance.BigIndexConcurrentRebalanceException;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.persistence.locker.DistributedLockerFactory;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class RebalanceLockerTest {

    @RegisterExtension
    final SampleZookeeper zookeeper = new SampleZookeeper();

    /**
     * Relies on the zookeeper field above being set first, since field initialisers run in
     * declaration order.
     */
    private final CuratorClientFactory curator = new CuratorClientFactory.Builder("127.0.0.1:" + zookeeper.getPort(),
            "bigindex").build();
    private final DistributedLockerFactory lockers = new DistributedLockerFactory(curator);

    @AfterEach
    void stopCurator() {
        curator.close();
    }

    private RebalanceLocker rebalanceLocker() {
        // A new locker for "store1" on each call, waiting at most one second for its locks.
        return new RebalanceLocker(lockers, new ClusterStoreLocker(lockers, "store1"), 1, TimeUnit.SECONDS);
    }

    @Test
    void aBusyClusterStoreRefusesTheRebalanceAndLeavesTheRebalanceLockFree() {
        ClusterStoreLocker storeInUse = new ClusterStoreLocker(lockers, "store1");
        // Holds the store lock through a separate ClusterStoreLocker so the rebalance sees the
        // store as busy.
        storeInUse.lock(1, TimeUnit.SECONDS);
        assertThrows(BigIndexConcurrentRebalanceException.class, rebalanceLocker()::lock);
        storeInUse.unlock();
        // A new locker that succeeds after the store is released shows the refused attempt did not
        // keep the rebalance lock.
        RebalanceLocker next = rebalanceLocker();
        next.lock();
        next.unlock();
    }
}
