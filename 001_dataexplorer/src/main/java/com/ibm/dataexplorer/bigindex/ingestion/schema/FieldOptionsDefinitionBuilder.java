package com.ibm.dataexplorer.bigindex.ingestion.schema;

import com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldOptionsDefinition.Builder;

/**
 * Used to define the FieldOptionsDefinition for a FieldDefinition in the {@link RecordSchemaBuilder}.
 * <p />
 * This class is not thread-safe.
 */
public class FieldOptionsDefinitionBuilder {

	/**
	 * This is the internal FieldOptionsDefinition builder that holds the values set here.
	 */
	private Builder fieldOptionsDefinitionBuilder = new Builder();

	/**
	 * @param secureFastIndex
	 *            true if you want secure-fastindex, false if you don't want secure-fastindex
	 * @return this instance
	 */
	public FieldOptionsDefinitionBuilder secureFastIndex(final boolean secureFastIndex) {

		fieldOptionsDefinitionBuilder.secureFastIndex(secureFastIndex);
		return this;
	}

	/**
	 * @return the built {@link FieldOptionsDefinition}.
	 */
	public com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldOptionsDefinition build() {

		// Builds from the current values, then starts a fresh builder. The next definition begins
		// from the defaults and cannot alter the one returned here.
		com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldOptionsDefinition definitionToReturn = fieldOptionsDefinitionBuilder.build();
		fieldOptionsDefinitionBuilder = new Builder();
		return definitionToReturn;
	}
}
