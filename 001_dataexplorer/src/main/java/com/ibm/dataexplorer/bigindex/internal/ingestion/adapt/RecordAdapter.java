/*
 * Converts an old-API record into a new Record with the same type and id, converting each field in
 * order through FieldAdapter.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;

import java.util.List;

public class RecordAdapter {
    
    @Deprecated
    public static Record adapt(com.ibm.dataexplorer.bigsearch.record.Record oldRecord) {
        if (oldRecord == null) {
            return null;
        }
        
        List<Field> adaptedFields = Lists.newArrayList();
        // A null entry in the old field list stays null in the new list, because FieldAdapter maps
        // null to null.
        for (com.ibm.dataexplorer.bigsearch.record.Field field : oldRecord.getFields()) {
            adaptedFields.add(FieldAdapter.adapt(field));
        }
        return new Record(oldRecord.getType(), oldRecord.getId(), adaptedFields);
    }
}
