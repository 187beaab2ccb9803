/*
 * Read-only view of one field in a record definition: its name, type, parser and search weight,
 * plus the searchable, sortable, filterable and retrievable flags. The constants hold default
 * values: weight 1.0, searchable on, and sortable, filterable and retrievable off.
 */
package com.ibm.dataexplorer.bigsearch.schema;

import com.ibm.dataexplorer.bigsearch.record.FieldType;
import com.ibm.dataexplorer.bigsearch.schema.parser.Parser;

/**
 * A definition of a single field, part of a {@link RecordDefinition}.
 */
@Deprecated
public interface FieldDefinition {

	public static final double DEFAULT_WEIGHT = 1.0;

	public static final boolean DEFAULT_SEARCHABLE = true;

	public static final boolean DEFAULT_SORTABLE = false;

	public static final boolean DEFAULT_FILTERABLE = false;

	public static final boolean DEFAULT_RETRIEVABLE = false;

	@Deprecated
	public String getName();

	@Deprecated
	public FieldType getType();

	@Deprecated
	public boolean isRetrievable();

	@Deprecated
	public boolean isSortable();

	@Deprecated
	public boolean isFilterable();

	@Deprecated
	public double getWeight();

	@Deprecated
	public boolean isSearchable();

	@Deprecated
	public Parser<? extends Object, ? extends Object> getParser();
}
