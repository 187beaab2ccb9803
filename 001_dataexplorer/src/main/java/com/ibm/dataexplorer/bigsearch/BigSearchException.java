package com.ibm.dataexplorer.bigsearch;

/**
 * Base class for exceptions for the BigSearch API.
 * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.BigIndexException} instead.
 */
@Deprecated
public class BigSearchException extends RuntimeException {

    /**
     * Unchecked root of the deprecated exception hierarchy. IndexerException and
     * IndexerInterruptedException extend it, so catching this class catches both.
     */
    private static final long serialVersionUID = 1L;

    /**
     *
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.BigIndexException} instead.
     */
    @Deprecated
    public BigSearchException() {
	super();
    }

    /**
     * @param message
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.BigIndexException} instead.
     */
    @Deprecated
    public BigSearchException(String message) {
	super(message);
    }

    /**
     * @param cause
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.BigIndexException} instead.
     */
    @Deprecated
    public BigSearchException(Throwable cause) {
	super(cause);
    }

    /**
     * @param message
     * @param cause
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.BigIndexException} instead.
     */
    @Deprecated
    public BigSearchException(String message, Throwable cause) {
	super(message, cause);
    }

}
