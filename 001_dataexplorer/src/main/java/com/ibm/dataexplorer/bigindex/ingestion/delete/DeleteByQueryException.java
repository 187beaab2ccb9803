package com.ibm.dataexplorer.bigindex.ingestion.delete;

import com.ibm.dataexplorer.bigindex.ingestion.BigIndexIngestionException;

/**
 * Base class for exceptions that can be thrown in the process of deleting from a BigIndex
 * collection using a SearchRequest.
 */
public class DeleteByQueryException extends BigIndexIngestionException {

    /**
     * DeleteByQuerySearchException extends this class, so one catch covers both search and delete
     * failures.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance with null as its error detail message.
     */
    public DeleteByQueryException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message.
     *
     * @param string
     *            the detail message.
     */
    public DeleteByQueryException(final String string) {
        super(string);
    }

    /**
     * Constructs an instance with the specified cause.
     *
     * @param throwable
     *            the cause.
     */
    public DeleteByQueryException(final Throwable throwable) {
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
    public DeleteByQueryException(final String string, final Throwable throwable) {
        // The message and cause pass unchanged to BigIndexIngestionException.
        super(string, throwable);
    }
}
