/*
 * Root unchecked exception for rebalance failures. RebalanceError accepts only this type, so every
 * failure that reaches a RebalanceCallback must extend it, and one catch block can handle them
 * all.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

/** This is the base exception for all rebalance exceptions. */
public class BigIndexRebalanceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BigIndexRebalanceException() {
    }

    public BigIndexRebalanceException(String message) {
        super(message);
    }

    public BigIndexRebalanceException(Throwable t) {
        super(t);
    }

    public BigIndexRebalanceException(String message, Throwable t) {
        super(message, t);
    }
}
