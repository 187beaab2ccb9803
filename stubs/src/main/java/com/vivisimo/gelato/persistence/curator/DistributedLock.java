// Stand-in for the maker's gelato library: the kinds of distributed lock.
package com.vivisimo.gelato.persistence.curator;

public final class DistributedLock {

    private DistributedLock() {
    }

    public enum LockType {
        /** Held once, released from any thread (Curator's InterProcessSemaphoreMutex). */
        NON_REENTRANT
    }
}
