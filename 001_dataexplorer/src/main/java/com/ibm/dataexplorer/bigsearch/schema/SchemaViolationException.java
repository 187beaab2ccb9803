/*
 * Signals a broken schema rule, such as a duplicate record type or field name in
 * RecordSchemaBuilder. It is unchecked, since RecordSchemaBuilder throws it from methods that
 * declare no exceptions.
 */
package com.ibm.dataexplorer.bigsearch.schema;

import com.ibm.dataexplorer.bigsearch.BigSearchException;

@Deprecated
public class SchemaViolationException extends BigSearchException {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public SchemaViolationException() { super(); }

	@Deprecated
	public SchemaViolationException(String message) { super(message); }

	@Deprecated
	public SchemaViolationException(Throwable t) { super(t); }

	@Deprecated
	public SchemaViolationException(String message, Throwable t) { super(message,
			t); }
}
