/*
 * Converts one old-API record field into the new Field type, copying its name, value, weight and
 * flags and translating its type through FieldTypeAdapter.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.ibm.dataexplorer.bigindex.ingestion.record.Field;

public class FieldAdapter {
    
    @Deprecated
    public static Field adapt(com.ibm.dataexplorer.bigsearch.record.Field oldField) {
        if (oldField == null) {
            return null;
        }
        
        // The type is translated before the builder is created, so an unrecognised old type throws
        // IllegalArgumentException and no flags are copied.
        return new Field.Builder(oldField.getName(), oldField.getValue(), FieldTypeAdapter.adapt(oldField.getType()))
                .filterable(oldField.isFilterable())
                .retrievable(oldField.isRetrievable())
                .searchable(oldField.isSearchable())
                .sortable(oldField.isSortable())
                .weight(oldField.getWeight())
                .build();
    }
}
