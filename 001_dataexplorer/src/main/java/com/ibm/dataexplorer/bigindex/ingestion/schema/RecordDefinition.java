package com.ibm.dataexplorer.bigindex.ingestion.schema;

import java.util.Collection;

/**
 * Defines the Fields within a Record Type. This record-type is set in the Record Section at the time of ingestion.
 * <p />
 * Instances of this class are created by using a {@link RecordSchemaBuilder}.
 * 
 */
public interface RecordDefinition {

	/**
	 * @return the record type name.
	 */
	public String getRecordType();

	/**
	 * @return a Collection of {@link FieldDefinition} objects.
	 */
	public Collection<FieldDefinition> getFieldDefinitions();

	/**
	 * @param name
	 *            the name of the Field.
	 * @return the FieldDefinition for the provided Field name, or null if the FieldDefinition does not exist.
	 */
	public FieldDefinition getFieldDefinition(final String name);
}
