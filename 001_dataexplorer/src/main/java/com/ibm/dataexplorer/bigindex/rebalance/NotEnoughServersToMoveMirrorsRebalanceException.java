/*
 * Subtype of BigIndexRebalanceException that carries nothing beyond message and cause. Its
 * constructors mirror the base class one for one, letting handlers catch this case separately.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

public class NotEnoughServersToMoveMirrorsRebalanceException extends BigIndexRebalanceException {
    private static final long serialVersionUID = 1L;

    public NotEnoughServersToMoveMirrorsRebalanceException() {
    }

    public NotEnoughServersToMoveMirrorsRebalanceException(String message) {
        super(message);
    }

    public NotEnoughServersToMoveMirrorsRebalanceException(Throwable t) {
        super(t);
    }

    public NotEnoughServersToMoveMirrorsRebalanceException(String message, Throwable t) {
        super(message, t);
    }
}
