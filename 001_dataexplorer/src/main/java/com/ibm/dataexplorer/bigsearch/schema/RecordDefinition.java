/*
 * Read-only description of one record type: its name and its field definitions, listed together or
 * looked up by field name.
 */
package com.ibm.dataexplorer.bigsearch.schema;

import java.util.Collection;

@Deprecated
public interface RecordDefinition {

	@Deprecated
	public String getRecordType();

	@Deprecated
	public Collection<FieldDefinition> getFieldDefinitions();

	@Deprecated
	public FieldDefinition getFieldDefinition(String fieldName);
}
