/*
 * Unchecked rebalance failure that Rebalancer.rebalance does not throw but hands to the request's
 * callback through RebalanceError when another rebalance already holds its slot.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

public class BigIndexConcurrentRebalanceException extends BigIndexRebalanceException {
    private static final long serialVersionUID = 1L;

    public BigIndexConcurrentRebalanceException() {
    }

    public BigIndexConcurrentRebalanceException(String message) {
        super(message);
    }

    public BigIndexConcurrentRebalanceException(Throwable t) {
        super(t);
    }

    public BigIndexConcurrentRebalanceException(String message, Throwable t) {
        super(message, t);
    }
}
