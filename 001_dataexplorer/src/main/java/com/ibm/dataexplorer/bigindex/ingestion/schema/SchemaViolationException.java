/*
 * Signals that input breaks the declared record schema, such as a duplicate record type or field
 * name. It must be unchecked, since RecordSchemaBuilder throws it without declaring it.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema;

import com.ibm.dataexplorer.bigindex.ingestion.BigIndexIngestionException;

/**
 * Represents a Schema Violation exception.
 * 
 */
public class SchemaViolationException extends BigIndexIngestionException {

	private static final long serialVersionUID = 1L;

	public SchemaViolationException() {

	}

	public SchemaViolationException(final String message) {

		super(message);
	}

	public SchemaViolationException(final Throwable t) {

		super(t);
	}

	public SchemaViolationException(final String message, final Throwable t) {

		super(message, t);
	}
}
