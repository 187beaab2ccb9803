package com.ibm.dataexplorer.bigsearch;

/**
 * An exception thrown by the Indexer through the Indexer API, or produced during processing. For errors that do not fail an entire request, see {@link IndexerError}.
 * 
 * Note that all of the classes that can be constructed from the public Indexer API that extend IndexerException are guaranteed to be serializable.
 * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerException} instead.
 * 
 */
@Deprecated
public class IndexerException extends BigSearchException {

    /**
     * Inherits from BigSearchException and so stays unchecked. Indexer methods declare its
     * subclass IndexerInterruptedException, but callers are not forced to catch it.
     */
    private static final long serialVersionUID = 1L;

    /**
     *
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerException} instead.
     */
    @Deprecated
    public IndexerException() {
	super();
    }

    /**
     * @param message
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerException} instead.
     */
    @Deprecated
    public IndexerException(String message) {
	super(message);
    }

    /**
     * @param cause
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerException} instead.
     */
    @Deprecated
    public IndexerException(Throwable cause) {
	super(cause);
    }

    /**
     * @param message
     * @param cause
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerException} instead.
     */
    @Deprecated
    public IndexerException(String message, Throwable cause) {
	super(message, cause);
    }

}
