// Stand-in for the maker's gelato library: a distributed lock that could not be released.
package com.vivisimo.gelato.persistence.locker;

public class DistributedUnlockException extends RuntimeException {

    public DistributedUnlockException(String message, Throwable cause) {
        super(message, cause);
    }
}
