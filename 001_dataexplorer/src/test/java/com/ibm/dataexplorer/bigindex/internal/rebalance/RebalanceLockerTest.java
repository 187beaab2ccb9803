package com.ibm.dataexplorer.bigindex.internal.rebalance;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLocker;
import com.ibm.dataexplorer.bigindex.rebalance.BigIndexConcurrentRebalanceException;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.persistence.locker.DistributedLockerFactory;

import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RebalanceLockerTest {

    private TestingServer zookeeper;
    private CuratorClientFactory curator;
    private DistributedLockerFactory lockers;

    @BeforeEach
    void startZookeeper() throws Exception {
        zookeeper = new TestingServer();
        curator = new CuratorClientFactory.Builder(zookeeper.getConnectString(), "bigindex").build();
        lockers = new DistributedLockerFactory(curator);
    }

    @AfterEach
    void stopZookeeper() throws Exception {
        curator.close();
        zookeeper.close();
    }

    private RebalanceLocker rebalanceLocker() {
        return new RebalanceLocker(lockers, new ClusterStoreLocker(lockers, "store1"), 1, TimeUnit.SECONDS);
    }

    @Test
    void letsOneHolderInAndRefusesASecondUntilTheFirstUnlocks() {
        RebalanceLocker first = rebalanceLocker();
        RebalanceLocker second = rebalanceLocker();
        first.lock();
        assertThrows(BigIndexConcurrentRebalanceException.class, second::lock);
        first.unlock();
        second.lock();
        second.unlock();
    }

    @Test
    void aBusyClusterStoreRefusesTheRebalanceAndLeavesTheRebalanceLockFree() {
        ClusterStoreLocker storeInUse = new ClusterStoreLocker(lockers, "store1");
        storeInUse.lock(1, TimeUnit.SECONDS);
        assertThrows(BigIndexConcurrentRebalanceException.class, rebalanceLocker()::lock);
        storeInUse.unlock();
        RebalanceLocker next = rebalanceLocker();
        next.lock();
        next.unlock();
    }
}
