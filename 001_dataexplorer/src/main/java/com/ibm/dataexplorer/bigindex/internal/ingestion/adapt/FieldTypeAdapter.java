/*
 * Maps the four old field types one to one onto the same-named new types by reference comparison,
 * returning null for null and throwing for anything else.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;

public class FieldTypeAdapter {
    
    @Deprecated
    public static FieldType adapt(com.ibm.dataexplorer.bigsearch.record.FieldType oldFieldType) {
        if (oldFieldType == null) {
            return null;
        }
        
        if (oldFieldType == com.ibm.dataexplorer.bigsearch.record.FieldType.DATE) {
            return FieldType.DATE;
        }
        else if (oldFieldType == com.ibm.dataexplorer.bigsearch.record.FieldType.DOUBLE) {
            return FieldType.DOUBLE;
        }
        else if (oldFieldType == com.ibm.dataexplorer.bigsearch.record.FieldType.LONG) {
            return FieldType.LONG;
        }
        else if (oldFieldType == com.ibm.dataexplorer.bigsearch.record.FieldType.TEXT) {
            return FieldType.TEXT;
        }
        else {
            // Any old constant other than DATE, DOUBLE, LONG and TEXT ends here, so an old type
            // added without a branch makes every field of that type fail to convert.
            throw new IllegalArgumentException("unexpected FieldType argument: " + oldFieldType);
        }
    }
}
