package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigsearch.record.Field;
import com.ibm.dataexplorer.bigsearch.record.RecordSection;

import java.util.List;

/**
 * An utility class for converting RecordSection implementation from the com.ibm.dataexplorer.bigindex.ingestion.record package
 * to the com.ibm.dataexplorer.bigsearch.record package.
 *
 */
public class RecordSectionAdapter {

	/**
	 * This method converts the RecordSection passed in the parameter to a RecordSection object.
	 * @param oldRecordSection
	 * 			the RecordSection instance to be converted
	 * @return the converted RecordSection
	 */
	@Deprecated
	public static RecordSection adapt(com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection oldRecordSection) {
		if (oldRecordSection == null) {
			return null;
		}

		// Fields are converted eagerly and keep their original order. Null fields stay as null
		// entries.
		List<Field> adaptedFields = Lists.newArrayList();
		for (com.ibm.dataexplorer.bigindex.ingestion.record.Field field : oldRecordSection.getFields()) {
			adaptedFields.add(FieldAdapter.adapt(field));
		}
		
		// Record type, record id and section id pass through unchanged, in that constructor order.
		return new RecordSection(oldRecordSection.getRecordType(),
				oldRecordSection.getRecordId(), oldRecordSection.getSectionId(), adaptedFields);
	}
}
