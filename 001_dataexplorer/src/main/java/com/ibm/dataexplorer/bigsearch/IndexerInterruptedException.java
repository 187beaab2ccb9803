package com.ibm.dataexplorer.bigsearch;

/**
 * An exception thrown by the Indexer through the Indexer API (the indexing operation was interrupted through an Java thread interruption). For errors that do not fail an entire request, see {@link IndexerError}.
 * 
 * Note that all of the classes that can be constructed from the public Indexer API that extend IndexerException are guaranteed to be serializable. The IndexerInterruptedException class is serializable as long as its cause is.
 * 
 * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException} instead.
 */
@Deprecated
public class IndexerInterruptedException extends IndexerException {

    /**
     * DataIndexer produces this by translating the BigIndex interrupted exception. It serializes
     * only when its cause does, because Throwable serializes its cause along with it.
     */
    private static final long serialVersionUID = 1L;

    /**
     *
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException} instead.
     */
    @Deprecated
    public IndexerInterruptedException() {
	super();
    }

    /**
     * @param message
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException} instead.
     */
    @Deprecated
    public IndexerInterruptedException(String message) {
	super(message);
    }

    /**
     * @param cause
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException} instead.
     */
    @Deprecated
    public IndexerInterruptedException(Throwable cause) {
	super(cause);
    }

    /**
     * @param message
     * @param cause
     * @deprecated as of BigSearch. Use {@link com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException} instead.
     */
    @Deprecated
    public IndexerInterruptedException(String message, Throwable cause) {
	super(message, cause);
    }

}
