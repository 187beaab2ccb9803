package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.record.FieldType;

/**
 * An utility class for converting FieldType enum implementation from the com.ibm.dataexplorer.bigindex.ingestion.record package
 * to the com.ibm.dataexplorer.bigsearch.record package.
 *
 */
public class FieldTypeAdapter {
	
	/**
	 * This method converts the FieldType passed in the parameter to a FieldType object.
	 * @param oldFieldType
	 * 			the FieldType instance to be converted
	 * @return the converted FieldType
	 */
	@Deprecated
	public static FieldType adapt(com.ibm.dataexplorer.bigindex.ingestion.record.FieldType oldFieldType) {
		// Null maps to null rather than failing.
		if (oldFieldType == null) {
			return null;
		}
		
		// Constants are matched one by one by identity. A constant added to the old enum needs its
		// own branch here, or it falls through to the exception below.
		if (oldFieldType == com.ibm.dataexplorer.bigindex.ingestion.record.FieldType.DATE) {
			return FieldType.DATE;
		}
		
		if (oldFieldType == com.ibm.dataexplorer.bigindex.ingestion.record.FieldType.DOUBLE) {
			return FieldType.DOUBLE;
		}
		
		if (oldFieldType == com.ibm.dataexplorer.bigindex.ingestion.record.FieldType.LONG) {
			return FieldType.LONG;
		}
		
		if (oldFieldType == com.ibm.dataexplorer.bigindex.ingestion.record.FieldType.TEXT) {
			return FieldType.TEXT;
		}
		
		// Reached only for a non-null constant that none of the branches above covers.
		throw new IllegalArgumentException("unexpected FieldType argument: " + oldFieldType);
	}
}
