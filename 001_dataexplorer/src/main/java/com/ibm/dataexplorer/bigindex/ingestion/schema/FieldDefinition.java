package com.ibm.dataexplorer.bigindex.ingestion.schema;

import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;

/**
 * Defines a Field name and type.
 * <p />
 * Instances of this class are created by using a {@link RecordSchemaBuilder}.
 * 
 */
public interface FieldDefinition {

	/**
	 * With these defaults a field is searchable with weight 1.0 and is neither retrievable,
	 * sortable, facetable nor filterable.
	 */
	static final double DEFAULT_WEIGHT = 1.0;

	static final boolean DEFAULT_SEARCHABLE = true;

	static final boolean DEFAULT_FACETABLE = false;

	static final boolean DEFAULT_SORTABLE = false;

	static final boolean DEFAULT_FILTERABLE = false;

	static final boolean DEFAULT_RETRIEVABLE = false;

	/**
	 * @return the name of the Field.
	 */
	public String getName();

	/**
	 * @return the {@link FieldType} for this Field.
	 */
	public FieldType getType();

	/**
	 * Defines the Fields to display in a set of results to an end user.
	 */
	public boolean isRetrievable();

	/**
	 * Defines the use of a Field for generating ordered result sets.
	 */
	public boolean isSortable();

	/**
	 * Defines the Fields that can be used to generate browsable filters to prune results.
	 */
	public boolean isFacetable();

	/**
	 * Defines the criteria to use when pruning result sets.
	 */
	public boolean isFilterable();

	/**
	 * Defines the relative importance of the Field in a result set based on the value of this Field from a query,
	 * specifically when matched or ranked terms are present.
	 */
	public double getWeight();

	/**
	 * Defines the Fields to be searched.
	 */
	public boolean isSearchable();

	/**
	 * Gets the parser for this FieldDefinition
	 */
	public Parser<? extends Object, ? extends Object> getParser();

	/**
	 * Gets the {@link FieldOptionsDefinition}
	 */
	public FieldOptionsDefinition getFieldOptionsDefinition();

	/**
	 * Gets the {@link TokenizationDefinition}
	 */
	public TokenizationDefinition getTokenizationDefinition();
}
