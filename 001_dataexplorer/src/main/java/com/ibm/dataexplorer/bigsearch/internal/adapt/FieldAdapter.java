package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.record.Field;

/**
 * An utility class for converting Field implementation from the com.ibm.dataexplorer.bigindex.ingestion.record package
 * to the com.ibm.dataexplorer.bigsearch.record package.
 *
 */
public class FieldAdapter {
	
	/**
	 * This method converts the Field passed in the parameter to a Field object.
	 * @param oldField
	 * 			the Field instance to be converted
	 * @return the converted Field
	 */
	@Deprecated
	public static Field adapt(com.ibm.dataexplorer.bigindex.ingestion.record.Field oldField) {
		// A null field maps to null, so callers converting whole lists keep null entries in place.
		if (oldField == null) {
			return null;
		}
		
		// Flags and weight are read once here, so later changes to the old field's settings do not
		// reach the result. An unknown type makes FieldTypeAdapter throw IllegalArgumentException.
		return new Field.Builder(oldField.getName(), oldField.getValue(), FieldTypeAdapter.adapt(oldField.getType()))
			.filterable(oldField.isFilterable())
			.retrievable(oldField.isRetrievable())
			.searchable(oldField.isSearchable())
			.sortable(oldField.isSortable())
			.weight(oldField.getWeight())
			.build();
	}
}
