package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator;

import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.CuratorClientFactoryFactory;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLocker;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreStatelessLockerFactory;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link VelocityCollectionCreator} that makes use of a Zookeeper lock to restrict 1 JVM from attempting to
 * create a collection at a time. If a lock is obtained, then it is checked if the collection exists. If the collection
 * already exists, then no action is done.
 */
public class ZookeeperLockedCollectionCreator implements VelocityCollectionCreator {
    
    /**
     * This value is used when no wait time is given. The full constructor rejects any value below
     * 1.
     */
    private static final long DEFAULT_CLUSTER_STORE_WAIT_TIME_IN_MINUTES = 5; // 5 minutes
    
    private final CuratorClientFactoryFactory curatorClientFactoryFactory;
    
    private final VelocityCollectionCreator velocityCollectionCreator;
    private final ClusterStoreStatelessLockerFactory clusterStoreLockerFactory;
    private final long clusterStoreWaitTime;
    private final TimeUnit clusterStoreWaitUnit;
    
    /**
     * Creates an instance of the {@link ZookeeperLockedCollectionCreator} with the default values for the wait time before failing to create
     * or inspect the Velocity Store.
     * 
     * @param velocityCollectionCreator     the creator used to actually create a collection
     * @param curatorClientFactoryFactory   the factory used to create a Curator client factory
     * @param clusterStoreLockerFactory     the stateless factory used to create a cluster store locker class
     */
    public ZookeeperLockedCollectionCreator(VelocityCollectionCreator velocityCollectionCreator, CuratorClientFactoryFactory curatorClientFactoryFactory, ClusterStoreStatelessLockerFactory clusterStoreLockerFactory) {
        this(velocityCollectionCreator, curatorClientFactoryFactory, clusterStoreLockerFactory, DEFAULT_CLUSTER_STORE_WAIT_TIME_IN_MINUTES, TimeUnit.MINUTES);
    }
    
    /**
     * Creates an instance of the {@link ZookeeperLockedCollectionCreator}.
     * 
     * @param velocityCollectionCreator     the creator used to actually create a collection
     * @param curatorClientFactoryFactory   the factory used to create a Curator client factory
     * @param clusterStoreLockerFactory     the stateless factory used to create a cluster store locker class
     * @param clusterStoreWaitTime          the time to wait for the cluster store lock
     * @param timeUnit                      the unit time to wait for the cluster
     */
    public ZookeeperLockedCollectionCreator(VelocityCollectionCreator velocityCollectionCreator, CuratorClientFactoryFactory curatorClientFactoryFactory, ClusterStoreStatelessLockerFactory clusterStoreLockerFactory, long clusterStoreWaitTime, TimeUnit timeUnit) {
        Preconditions.checkArgumentNotNull(velocityCollectionCreator, "velocityCollectionCreator");
        Preconditions.checkArgumentNotNull(clusterStoreLockerFactory, "clusterStoreLockerFactory");
        Preconditions.checkArgumentNotNull(curatorClientFactoryFactory, "curatorClientFactoryFactory");
        // A wait time of zero or less is rejected, so every lock attempt waits at least one unit
        // of the given time unit.
        Preconditions.checkArgumentIsAtLeast(clusterStoreWaitTime, 1L, "clusterStoreWaitTime");
        Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
        
        this.velocityCollectionCreator = velocityCollectionCreator;
        this.clusterStoreLockerFactory = clusterStoreLockerFactory;
        
        this.curatorClientFactoryFactory = curatorClientFactoryFactory;
        this.clusterStoreWaitTime = clusterStoreWaitTime;
        this.clusterStoreWaitUnit = timeUnit;
    }

    @Override
    public void createCollection(String clusterStoreName, VelocityCollection velocityCollection) {
        // A new client factory is made on every call. The outer finally closes it even when the
        // lock cannot be obtained or creation throws.
        CuratorClientFactory factory = curatorClientFactoryFactory.createCuratorClientFactory();
        try {
            ClusterStoreLocker locker = this.clusterStoreLockerFactory.newClusterStoreLocker(factory, clusterStoreName);
            // The lock is taken inside the outer try, so a failure here still closes the factory.
            // It is taken outside the inner try, so unlock is only reached once the lock is held.
            locker.lock(clusterStoreWaitTime, clusterStoreWaitUnit);
            try {
                // Existence is checked only while the lock is held. A JVM that waited behind
                // another therefore skips creation once the first has created the collection,
                // instead of creating it a second time.
                if (! velocityCollection.exists()) {
                    this.velocityCollectionCreator.createCollection(clusterStoreName, velocityCollection);
                }
            } finally {
                locker.unlock();
            }
        } finally {
            factory.close();
        }
    }

    /**
     * This uses the same locking, cleanup and existence check as the two-argument form. Only the
     * delegated call carries the shard identifier.
     */
    @Override
    public void createCollection(String clusterStoreName, VelocityCollection velocityCollection,
            ShardIdentifier shardIdentifier) {
        CuratorClientFactory factory = curatorClientFactoryFactory.createCuratorClientFactory();
        try {
            ClusterStoreLocker locker = clusterStoreLockerFactory.newClusterStoreLocker(factory, clusterStoreName);
            locker.lock(clusterStoreWaitTime, clusterStoreWaitUnit);
            try {
                if(!velocityCollection.exists()) {
                    velocityCollectionCreator.createCollection(clusterStoreName, velocityCollection, shardIdentifier);
                }
            } finally {
                locker.unlock();
            }
        } finally {
            factory.close();
        }
    }
}
