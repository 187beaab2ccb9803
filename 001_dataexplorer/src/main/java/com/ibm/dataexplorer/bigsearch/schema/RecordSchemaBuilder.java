/*
 * Builds a RecordSchema through a fluent sequence: addRecordType opens a record type, each
 * add*Field call opens a field of that type, and the flag and weight setters change the field
 * opened last. An open field or type is stored only when the next one starts or when build runs.
 * build wraps the collected definitions in a schema, adapts it to this package's RecordSchema and
 * resets the builder for reuse. Calls must begin with addRecordType; a field call before it, or a
 * setter before any field of the current type, throws IllegalStateException.
 */
package com.ibm.dataexplorer.bigsearch.schema;

import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.ParserAdapter;
import com.ibm.dataexplorer.bigsearch.internal.adapt.RecordSchemaAdapter;
import com.ibm.dataexplorer.bigsearch.schema.parser.Parser;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Date;
import java.util.Map;

@Deprecated
public class RecordSchemaBuilder {

	/**
	 * Finished record definitions keyed by record type; the type being built is not here until a
	 * later addRecordType or build stores it.
	 */
	private Map<String, com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition> recordDefinitions = Maps.newHashMap();

	/**
	 * Record type being built; null before the first addRecordType and after build, which is what
	 * ensureTypeSet and build test.
	 */
	private String currentRecordType = null;
	/**
	 * Pending field: its name and its still-open builder, both null right after addRecordType, so
	 * setters fail until a field is added.
	 */
	private String currentFieldDefinitionName = null;
	private com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder currentFieldDefinition = null;

	/**
	 * Finished fields of the current record type keyed by name; the pending field joins it only
	 * when addCurrentFieldDefinition flushes it.
	 */
	private Map<String, com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition> currentFieldNamesToDefinitions = Maps.newHashMap();

	@Deprecated
	public RecordSchemaBuilder addRecordType(String recordType) {

		Preconditions.checkArgumentNotBlank(recordType, "recordType");

		// Signal that we are changing from one record type to another.
		if (this.currentRecordType != null) {
			// The duplicate check runs only when a type is already open; on the first call after
			// construction or build, recordDefinitions is empty so nothing can clash. Example:
			// addRecordType("a"), addRecordType("b"), addRecordType("a") throws because the second
			// call stored "a". The throw comes before any flush, so the builder state is left
			// unchanged.
			if (this.currentRecordType.equals(recordType)
					|| this.recordDefinitions.containsKey(recordType)) {
				throw new SchemaViolationException("RecordType["
						+ recordType
						+ "] already exists.");
			}

			// Flush the pending field first, or the last field of the finished type would be lost.
			addCurrentFieldDefinition();
			this.recordDefinitions.put(this.currentRecordType,
					new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordDefinition(this.currentRecordType,
							this.currentFieldNamesToDefinitions));
		}

		this.currentRecordType = recordType;
		// A fresh map is assigned so fields of the new type never go into the map handed to the
		// stored record definition.
		this.currentFieldNamesToDefinitions = Maps.newHashMap();
		this.currentFieldDefinition = null;
		this.currentFieldDefinitionName = null;

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addTextField(String fieldName) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();
		// Validation runs before the flush, so a rejected call leaves the builder unchanged.
		checkIfFieldNameAlreadyExists(fieldName);

		// Store the previous field, with any flags already set on it, before it is replaced by the
		// new one.
		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.TEXT);

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addTextField(String fieldName,
			Parser<? extends Object, String> parser) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
		Preconditions.checkArgumentNotNull(parser, "parser");

		ensureTypeSet();
		checkIfFieldNameAlreadyExists(fieldName);

		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.TEXT).parser(
				ParserAdapter.adapt(parser));

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addLongField(String fieldName) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();
		checkIfFieldNameAlreadyExists(fieldName);

		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.LONG);

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addLongField(String fieldName,
			Parser<? extends Object, Long> parser) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
		Preconditions.checkArgumentNotNull(parser, "parser");

		ensureTypeSet();
		checkIfFieldNameAlreadyExists(fieldName);

		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.LONG).parser(
				ParserAdapter.adapt(parser));

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addDoubleField(String fieldName) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();
		checkIfFieldNameAlreadyExists(fieldName);

		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DOUBLE);

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addDoubleField(String fieldName,
			Parser<? extends Object, Double> parser) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
		Preconditions.checkArgumentNotNull(parser, "parser");

		ensureTypeSet();
		checkIfFieldNameAlreadyExists(fieldName);

		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DOUBLE).parser(
				ParserAdapter.adapt(parser));

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addDateField(String fieldName) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();
		checkIfFieldNameAlreadyExists(fieldName);

		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DATE);

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder addDateField(String fieldName,
			Parser<? extends Object, Date> parser) {

		Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
		Preconditions.checkArgumentNotNull(parser, "parser");

		ensureTypeSet();
		checkIfFieldNameAlreadyExists(fieldName);

		addCurrentFieldDefinition();
		this.currentFieldDefinitionName = fieldName;
		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DATE).parser(
				ParserAdapter.adapt(parser));

		return this;
	}

	@Deprecated
	public RecordSchemaBuilder retrievable(boolean retrievable) {

		ensureFieldDefinitionSet();
		// Applies to the field added last; for example
		// addTextField("x").sortable(true).addLongField("y").filterable(true) makes x sortable and
		// y filterable.
		this.currentFieldDefinition.retrievable(retrievable);
		return this;
	}

	@Deprecated
	public RecordSchemaBuilder sortable(boolean sortable) {

		ensureFieldDefinitionSet();
		this.currentFieldDefinition.sortable(sortable);
		return this;
	}

	@Deprecated
	public RecordSchemaBuilder filterable(boolean filterable) {

		ensureFieldDefinitionSet();
		this.currentFieldDefinition.filterable(filterable);
		return this;
	}

	@Deprecated
	public RecordSchemaBuilder weight(double weight) {

		ensureFieldDefinitionSet();
		this.currentFieldDefinition.weight(weight);
		return this;
	}

	@Deprecated
	public RecordSchemaBuilder searchable(boolean searchable) {

		ensureFieldDefinitionSet();
		this.currentFieldDefinition.searchable(searchable);
		return this;
	}

	@Deprecated
	public RecordSchema build() {

		// No addRecordType since construction or the last build leaves nothing to build.
		if (this.currentRecordType == null) {
			throw new IllegalStateException("RecordSchema cannot be empty.");
		}

		if (this.currentFieldDefinition != null) {
			addCurrentFieldDefinition();
		}
		// The open record type is stored here, since otherwise only a following addRecordType
		// would store it.
		this.recordDefinitions.put(this.currentRecordType,
				new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordDefinition(this.currentRecordType,
						this.currentFieldNamesToDefinitions));

		com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordSchema schemaToReturn = 
				new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordSchema(
						this.recordDefinitions);

		// Reset the builder so it can be reused.
		{
			// New maps are assigned rather than cleared, so the builder never changes the maps
			// already given to the returned schema.
			this.currentFieldDefinition = null;
			this.currentFieldDefinitionName = null;
			this.currentRecordType = null;

			this.currentFieldNamesToDefinitions = Maps.newHashMap();

			this.recordDefinitions = Maps.newHashMap();
		}

		// The schema is converted to this package's RecordSchema interface before it is returned.
		return RecordSchemaAdapter.adapt(schemaToReturn);
	}

	private void ensureTypeSet() {

		if (this.currentRecordType == null) {
			throw new IllegalStateException("No currently set Record type.");
		}
	}

	private void ensureFieldDefinitionSet() {

		if (this.currentFieldDefinition == null) {
			throw new IllegalStateException(
					"No currently set FieldDefinition.");
		}
	}

	private void addCurrentFieldDefinition() {

		// Does nothing when no field is pending, so callers can flush without checking first.
		if (this.currentFieldDefinition != null) {
			this.currentFieldNamesToDefinitions.put(
					this.currentFieldDefinitionName, this.currentFieldDefinition.build());
		}
	}

	private void checkIfFieldNameAlreadyExists(String fieldName) {

		// The pending field name is compared separately because that field is not in the map yet;
		// for example addTextField("x").addLongField("x") throws here. Only names within the
		// current record type are compared, so the same field name may appear in another type.
		if (fieldName.equals(this.currentFieldDefinitionName)
				|| this.currentFieldNamesToDefinitions.containsKey(fieldName)) {

			throw new SchemaViolationException("FieldName["
					+ fieldName + "] "
					+ "already exists for RecordType["
					+ this.currentRecordType
					+ "].");
		}
	}
}
