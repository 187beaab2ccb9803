/*
 * Reports a failed parse of one value as an ingestion error; both constructors need a message, and
 * the second also keeps the underlying cause.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema.parser;

import com.ibm.dataexplorer.bigindex.ingestion.BigIndexIngestionException;

/**
 * Exception thrown when a field value cannot be parsed.
 */
public class ParsingException extends BigIndexIngestionException {

    private static final long serialVersionUID = 1L;

    public ParsingException(final String message) {
        super(message);
    }

    public ParsingException(final String message, final Throwable t) {
        super(message, t);
    }
}
