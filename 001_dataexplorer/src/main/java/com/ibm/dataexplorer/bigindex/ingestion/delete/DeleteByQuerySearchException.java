package com.ibm.dataexplorer.bigindex.ingestion.delete;

/**
 * Base class for exceptions that can be thrown in the search computation portion of deleting
 * from a BigIndex collection using a SearchRequest.
 */
public class DeleteByQuerySearchException extends DeleteByQueryException {

    /**
     * This is used for the search step of a delete by query. Callers catching
     * DeleteByQueryException receive it too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance with null as its error detail message.
     */
    public DeleteByQuerySearchException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message.
     *
     * @param string
     *            the detail message.
     */
    public DeleteByQuerySearchException(final String string) {
        super(string);
    }

    /**
     * Constructs an instance with the specified cause.
     *
     * @param throwable
     *            the cause.
     */
    public DeleteByQuerySearchException(final Throwable throwable) {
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
    public DeleteByQuerySearchException(final String string, final Throwable throwable) {
        // The message and cause pass unchanged up to BigIndexIngestionException.
        super(string, throwable);
    }
}
