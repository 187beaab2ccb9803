/*
 * Builds a RecordSchema through an order-dependent sequence of calls. addRecordType opens a record
 * type, each add...Field call opens a field inside it, and the flag, weight, options and
 * tokenization setters modify only the currently open field. Opening another field or record type,
 * or calling build, first finishes the pending field into the open type's name-to-definition map.
 * Opening another type, or calling build, then stores that map as a RecordDefinition. build()
 * wraps every stored definition in a RecordSchema and resets all state, so the builder starts
 * empty again. Adding a field with no open type, or calling a setter with no open field, throws
 * IllegalStateException.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema;

import static com.google.common.collect.Maps.newHashMap;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotBlank;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;

import java.util.Date;
import java.util.Map;

/**
 * A Schema Builder.
 * <p/>
 * This class is not thread-safe.
 */
public class RecordSchemaBuilder {

	/**
	 * Finished record types by name; the open type only lands here when another type is opened or
	 * build runs.
	 */
	private Map<String, RecordDefinition> recordDefinitions = newHashMap();

	/**
	 * Null before the first addRecordType and again after each build, which ensureTypeSet and
	 * build both test.
	 */
	private String currentRecordType = null;

	private String currentFieldDefinitionName = null;

	/**
	 * Builder of the open field; null when no field is open, the condition
	 * ensureFieldDefinitionSet rejects.
	 */
	private com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder currentFieldDefinition = null;

	/**
	 * Finished fields of the open record type. It is replaced by a fresh map for each new type, so
	 * a map already passed to a RecordDefinition is never written to again by this builder.
	 */
	private Map<String, FieldDefinition> currentFieldNamesToDefinitions = newHashMap();

	public RecordSchemaBuilder addRecordType(final String recordType) {

		checkArgumentNotBlank(recordType, "recordType");

		// On the first call there is no open type to close, so the code goes straight to opening
		// the new one.
		if (this.currentRecordType != null) {

			// Rejects names matching either the open type or a finished one:
			// addRecordType("a").addRecordType("b").addRecordType("a") throws on the third call.
			if ((this.currentRecordType.equals(recordType)) || (this.recordDefinitions.containsKey(recordType))) {
				throw new SchemaViolationException("RecordType[" + recordType + "] already exists.");
			}

			// The pending field must be flushed before the map is handed over, or the previous
			// type's last field would be dropped.
			initializeStateForNewField();

			this.recordDefinitions.put(this.currentRecordType,
					new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordDefinition(this.currentRecordType,
							this.currentFieldNamesToDefinitions));
		}

		// Clears the field state and the type name, which the next line then sets to the new type.
		initializeStateForNewRecordType();

		this.currentRecordType = recordType;

		return this;
	}

	public RecordSchemaBuilder addTextField(final String fieldName) {

		checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();

		// Runs before the flush below and compares against both the open field and the finished
		// map, so addTextField("t").addLongField("t") is rejected even though "t" is still
		// pending.
		checkIfFieldNameAlreadyExists(fieldName);

		// Builds the previously open field, if any, into the map before this one replaces it.
		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.TEXT);

		return this;
	}

	/**
	 * Same sequence as the plain variant; the parser's output type is bound to String to match the
	 * TEXT field type.
	 */
	public RecordSchemaBuilder addTextField(final String fieldName, final Parser<? extends Object, String> parser) {

		checkArgumentNotBlank(fieldName, "fieldName");

		checkArgumentNotNull(parser, "parser");

		ensureTypeSet();

		checkIfFieldNameAlreadyExists(fieldName);

		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.TEXT).parser(parser);

		return this;
	}

	public RecordSchemaBuilder addLongField(final String fieldName) {

		checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();

		checkIfFieldNameAlreadyExists(fieldName);

		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.LONG);

		return this;
	}

	public RecordSchemaBuilder addLongField(final String fieldName, final Parser<? extends Object, Long> parser) {

		checkArgumentNotBlank(fieldName, "fieldName");

		checkArgumentNotNull(parser, "parser");

		ensureTypeSet();

		checkIfFieldNameAlreadyExists(fieldName);

		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.LONG).parser(parser);

		return this;
	}

	public RecordSchemaBuilder addDoubleField(final String fieldName) {

		checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();

		checkIfFieldNameAlreadyExists(fieldName);

		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DOUBLE);

		return this;
	}

	public RecordSchemaBuilder addDoubleField(final String fieldName, final Parser<? extends Object, Double> parser) {

		checkArgumentNotBlank(fieldName, "fieldName");

		checkArgumentNotNull(parser, "parser");

		ensureTypeSet();

		checkIfFieldNameAlreadyExists(fieldName);

		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DOUBLE).parser(parser);

		return this;
	}

	public RecordSchemaBuilder addDateField(final String fieldName) {

		checkArgumentNotBlank(fieldName, "fieldName");

		ensureTypeSet();

		checkIfFieldNameAlreadyExists(fieldName);

		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DATE);

		return this;
	}

	public RecordSchemaBuilder addDateField(final String fieldName, final Parser<? extends Object, Date> parser) {

		checkArgumentNotBlank(fieldName, "fieldName");

		checkArgumentNotNull(parser, "parser");

		ensureTypeSet();

		checkIfFieldNameAlreadyExists(fieldName);

		initializeStateForNewField();

		this.currentFieldDefinitionName = fieldName;

		this.currentFieldDefinition = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.FieldDefinition.Builder(
				fieldName, FieldType.DATE).parser(parser);

		return this;
	}

	/**
	 * This and the setters below act only on the most recently added field; calling one straight
	 * after addRecordType, before any field, throws IllegalStateException.
	 */
	public RecordSchemaBuilder retrievable(final boolean retrievable) {

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.retrievable(retrievable);

		return this;
	}

	public RecordSchemaBuilder sortable(final boolean sortable) {

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.sortable(sortable);

		return this;
	}

	public RecordSchemaBuilder facetable(final boolean facetable) {

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.facetable(facetable);

		return this;
	}

	public RecordSchemaBuilder filterable(final boolean filterable) {

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.filterable(filterable);

		return this;
	}

	public RecordSchemaBuilder weight(final double weight) {

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.weight(weight);

		return this;
	}

	public RecordSchemaBuilder searchable(final boolean searchable) {

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.searchable(searchable);

		return this;
	}

	public RecordSchemaBuilder fieldOptionsDefinition(final FieldOptionsDefinition fieldOptionsDefinition) {

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.fieldOptionsDefinition(fieldOptionsDefinition);

		return this;
	}

	public RecordSchemaBuilder tokenizationDefinition(final TokenizationDefinition tokenizationDefinition) {

		checkArgumentNotNull(tokenizationDefinition, "tokenizationDefinition");

		ensureFieldDefinitionSet();

		this.currentFieldDefinition.tokenizationDefinition(tokenizationDefinition);

		return this;
	}

	public RecordSchema build() {

		// Fails when addRecordType has not been called since construction or the last build; a
		// record type with no fields is allowed and yields an empty field map.
		if (this.currentRecordType == null) {
			throw new IllegalStateException("RecordSchema cannot be empty.");
		}

		if (this.currentFieldDefinition != null) {
			// Flushes the last open field so it is included in the final record definition.
			initializeStateForNewField();
		}

		// The open record type is stored only here or in the next addRecordType, after its pending
		// field has been flushed above.
		this.recordDefinitions.put(this.currentRecordType,
				new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordDefinition(this.currentRecordType,
						this.currentFieldNamesToDefinitions));

		com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordSchema schemaToReturn = new com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordSchema(
				recordDefinitions);

		// Replaces every map, including recordDefinitions, so the returned schema keeps the old
		// map. The builder begins empty, and the next build needs another addRecordType.
		initializeState();

		return schemaToReturn;
	}

	private void ensureTypeSet() {

		if (this.currentRecordType == null) {
			throw new IllegalStateException("No currently set Record type.");
		}
	}

	private void ensureFieldDefinitionSet() {

		if (this.currentFieldDefinition == null) {
			throw new IllegalStateException("No currently set FieldDefinition.");
		}
	}

	/**
	 * Any exception thrown by the field builder's build() surfaces from whichever add or build
	 * call triggered this flush.
	 */
	private void initializeStateForNewField() {

		if (this.currentFieldDefinition != null) {
			this.currentFieldNamesToDefinitions.put(this.currentFieldDefinitionName, this.currentFieldDefinition.build());
		}

		this.currentFieldDefinitionName = null;

		this.currentFieldDefinition = null;
	}

	/**
	 * Scoped to the open record type only, so the same field name may appear in different record
	 * types.
	 */
	private void checkIfFieldNameAlreadyExists(final String fieldName) {

		if ((fieldName.equals(this.currentFieldDefinitionName))
				|| (this.currentFieldNamesToDefinitions.containsKey(fieldName))) {
			throw new SchemaViolationException("FieldName[" + fieldName + "] already exists for RecordType["
					+ this.currentRecordType + "].");
		}
	}

	/**
	 * Callers save the finished type's map before calling this; recordDefinitions itself is left
	 * untouched.
	 */
	private void initializeStateForNewRecordType() {

		this.currentRecordType = null;

		this.currentFieldNamesToDefinitions = newHashMap();

		this.currentFieldDefinition = null;

		this.currentFieldDefinitionName = null;
	}

	private void initializeState() {

		this.currentFieldDefinition = null;

		this.currentFieldDefinitionName = null;

		this.currentRecordType = null;

		this.currentFieldNamesToDefinitions = newHashMap();

		this.recordDefinitions = newHashMap();
	}
}
