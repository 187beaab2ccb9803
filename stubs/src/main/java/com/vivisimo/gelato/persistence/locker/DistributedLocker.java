// Stand-in for the maker's gelato library: one distributed lock, a Curator inter-process lock.
package com.vivisimo.gelato.persistence.locker;

import com.vivisimo.gelato.persistence.curator.CuratorPersisterPath;

import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.recipes.locks.InterProcessLock;

public class DistributedLocker {

    private final CuratorPersisterPath path;
    private final InterProcessLock lock;

    DistributedLocker(CuratorPersisterPath path, InterProcessLock lock) {
        this.path = path;
        this.lock = lock;
    }

    /** @throws DistributedLockException if the lock is not had within the time */
    public void lock(long time, TimeUnit unit) {
        boolean acquired;
        try {
            acquired = lock.acquire(time, unit);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new DistributedLockException("Failed to acquire the lock [" + path + "].", e);
        }
        if (!acquired) {
            throw new DistributedLockException("Timed out waiting for the lock [" + path + "].");
        }
    }

    /** @throws DistributedUnlockException if the lock is not held or cannot be released */
    public void unlock() {
        try {
            lock.release();
        } catch (Exception e) {
            throw new DistributedUnlockException("Failed to release the lock [" + path + "].", e);
        }
    }
}
