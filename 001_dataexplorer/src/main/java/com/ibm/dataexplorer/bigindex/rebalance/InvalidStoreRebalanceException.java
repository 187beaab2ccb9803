/*
 * Subtype of BigIndexRebalanceException that adds no state. Its four constructors only pass a
 * message and cause through, so callers can catch it on its own.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

public class InvalidStoreRebalanceException extends BigIndexRebalanceException {
    private static final long serialVersionUID = 1L;

    public InvalidStoreRebalanceException() {
    }

    public InvalidStoreRebalanceException(String message) {
        super(message);
    }

    public InvalidStoreRebalanceException(Throwable t) {
        super(t);
    }

    public InvalidStoreRebalanceException(String message, Throwable t) {
        super(message, t);
    }
}
