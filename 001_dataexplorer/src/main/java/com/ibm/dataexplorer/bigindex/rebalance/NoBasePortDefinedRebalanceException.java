/*
 * Subtype of BigIndexRebalanceException with no extra fields. Each constructor passes message and
 * cause to the base class unchanged, so it differs only by type when caught.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

public class NoBasePortDefinedRebalanceException extends BigIndexRebalanceException {
    private static final long serialVersionUID = 1L;

    public NoBasePortDefinedRebalanceException() {
    }

    public NoBasePortDefinedRebalanceException(String message) {
        super(message);
    }

    public NoBasePortDefinedRebalanceException(Throwable t) {
        super(t);
    }

    public NoBasePortDefinedRebalanceException(String message, Throwable t) {
        super(message, t);
    }
}
