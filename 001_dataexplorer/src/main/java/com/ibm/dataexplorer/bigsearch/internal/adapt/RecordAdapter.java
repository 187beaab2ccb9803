package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigsearch.record.Field;
import com.ibm.dataexplorer.bigsearch.record.Record;

import java.util.List;

/**
 * An utility class for converting Record implementation from the com.ibm.dataexplorer.bigindex.ingestion.record package
 * to the com.ibm.dataexplorer.bigsearch.record package.
 *
 */
public class RecordAdapter {

	/**
	 * This method converts the Record passed in the parameter to a Record object.
	 * @param oldRecord
	 * 			the Record instance to be converted
	 * @return the converted Record
	 */
	@Deprecated
	public static Record adapt(com.ibm.dataexplorer.bigindex.ingestion.record.Record oldRecord) {
		if (oldRecord == null) {
			return null;
		}

		// Fields are converted eagerly and keep their original order. A null field stays as a null
		// entry.
		List<Field> adaptedFields = Lists.newArrayList();
		for (com.ibm.dataexplorer.bigindex.ingestion.record.Field field : oldRecord.getFields()) {
			adaptedFields.add(FieldAdapter.adapt(field));
		}
		
		// Type and id pass through unchanged.
		return new Record(oldRecord.getType(), oldRecord.getId(), adaptedFields);
	}
}
