/*
 * Converts an old-API record section into a new RecordSection. It keeps the record type, record id
 * and section id, and converts each field in order through FieldAdapter, as RecordAdapter does for
 * whole records.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;

import java.util.List;

public class RecordSectionAdapter {
    
    @Deprecated
    public static RecordSection adapt(com.ibm.dataexplorer.bigsearch.record.RecordSection oldRecordSection) {
        if (oldRecordSection == null) {
            return null;
        }
        
        List<Field> adaptedFields = Lists.newArrayList();
        for (com.ibm.dataexplorer.bigsearch.record.Field field : oldRecordSection.getFields()) {
            adaptedFields.add(FieldAdapter.adapt(field));
        }
        // A field with an unrecognised old type has already thrown inside the loop, so a partly
        // converted section is never built.
        return new RecordSection(oldRecordSection.getRecordType(), oldRecordSection.getRecordId(),
                oldRecordSection.getSectionId(), adaptedFields);
    }
}
