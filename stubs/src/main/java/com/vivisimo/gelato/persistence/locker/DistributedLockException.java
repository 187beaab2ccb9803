// Stand-in for the maker's gelato library: a distributed lock that could not be had.
package com.vivisimo.gelato.persistence.locker;

public class DistributedLockException extends RuntimeException {

    public DistributedLockException(String message) {
        super(message);
    }

    public DistributedLockException(String message, Throwable cause) {
        super(message, cause);
    }
}
