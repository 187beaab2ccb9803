/*
 * Exposes whether a field uses secure fast indexing, default true.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema;

public interface FieldOptionsDefinition {

	static final boolean DEFAULT_SECURE_FAST_INDEX = true;

	public boolean isSecureFastIndex();
}
