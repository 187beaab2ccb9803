package com.ibm.dataexplorer.bigindex.ingestion.delete;

import com.ibm.dataexplorer.bigindex.ingestion.BigIndexIngestionException;

/**
 * This extends BigIndexIngestionException, not DeleteByQueryException, so catching query-delete
 * failures does not catch store-delete failures.
 */
public class DeleteStoreException extends BigIndexIngestionException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance with null as its error detail message.
     */
    public DeleteStoreException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message.
     *
     * @param string
     *            the detail message.
     */
    public DeleteStoreException(final String string) {
        super(string);
    }

    /**
     * Constructs an instance with the specified cause.
     *
     * @param throwable
     *            the cause.
     */
    public DeleteStoreException(final Throwable throwable) {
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
    public DeleteStoreException(final String string, final Throwable throwable) {
        super(string, throwable);
    }
}
