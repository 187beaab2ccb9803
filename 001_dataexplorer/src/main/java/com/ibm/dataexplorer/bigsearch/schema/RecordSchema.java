/*
 * Read-only set of record definitions, listed as a collection or looked up by record type.
 */
package com.ibm.dataexplorer.bigsearch.schema;

import java.util.Collection;

@Deprecated
public interface RecordSchema {

	@Deprecated
	public Collection<RecordDefinition> getRecordDefinitions();

	@Deprecated
	public RecordDefinition getRecordDefinition(String recordType);
}
