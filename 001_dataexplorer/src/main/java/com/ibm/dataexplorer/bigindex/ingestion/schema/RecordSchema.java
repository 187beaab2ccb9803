package com.ibm.dataexplorer.bigindex.ingestion.schema;

import java.util.Collection;

/**
 * Defines the record schema that maps Record Types to a set of Fields. Instances of this class are created using a
 * {@link RecordSchemaBuilder}.
 * 
 */
public interface RecordSchema {

	/**
	 * @return a collection of {@link RecordDefinition} objects.
	 */
	public Collection<RecordDefinition> getRecordDefinitions();

	/**
	 * 
	 * @param recordType
	 *            the name of the record type.
	 * @return the RecordDefinition for the provided record type, or null if the record type is not defined.
	 */
	public RecordDefinition getRecordDefinition(final String recordType);
}
