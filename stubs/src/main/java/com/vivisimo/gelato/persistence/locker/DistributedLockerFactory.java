// Stand-in for the maker's gelato library: distributed locks on a Curator client.
package com.vivisimo.gelato.persistence.locker;

import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.persistence.curator.CuratorPersisterPath;
import com.vivisimo.gelato.persistence.curator.DistributedLock;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.curator.framework.recipes.locks.InterProcessSemaphoreMutex;

public class DistributedLockerFactory {

    private final CuratorClientFactory curatorClientFactory;

    public DistributedLockerFactory(CuratorClientFactory curatorClientFactory) {
        Preconditions.checkArgumentNotNull(curatorClientFactory, "curatorClientFactory");
        this.curatorClientFactory = curatorClientFactory;
    }

    /** A new lock on the path, exclusive against every other lock on it, in this process or another. */
    public DistributedLocker newDistributedLocker(CuratorPersisterPath path, DistributedLock.LockType type) {
        return new DistributedLocker(path,
                new InterProcessSemaphoreMutex(curatorClientFactory.getCuratorFramework(), path.getPath()));
    }
}
