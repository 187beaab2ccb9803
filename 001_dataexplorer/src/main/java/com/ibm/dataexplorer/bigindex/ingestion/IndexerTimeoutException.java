package com.ibm.dataexplorer.bigindex.ingestion;

/**
 * This exception is thrown when the operation times out.
 */
public class IndexerTimeoutException extends IndexerException {

    /**
     * A fixed serial version keeps serialized instances readable while the class shape stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance with null as its error detail message.
     */
    public IndexerTimeoutException() {
    }

    /**
     * Constructs an instance with the specified detail message.
     *
     * @param string
     *            the detail message.
     */
    public IndexerTimeoutException(final String string) {
        // The message and cause are passed unchanged to IndexerException.
        super(string);
    }

    /**
     * Constructs an instance with the specified cause.
     *
     * @param throwable
     *            the cause.
     */
    public IndexerTimeoutException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs an instance with the specified detail message and cause.
     *
     * @param string
     *            the detail message.
     * @param throwable
     *            the cause.
     */
    public IndexerTimeoutException(final String string, final Throwable throwable) {
        super(string, throwable);
    }
}
