package com.ibm.dataexplorer.bigindex.internal.ingestion.schema;

import com.google.common.collect.ImmutableMap;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Map;

/**
 * A definition of the fields in a record.
 */
public class RecordDefinition implements com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition {

    private final String recordType;

    private final Map<String, com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition> fieldNamesToFieldDefinitions;

    /**
     * Constructs a record definition with the provided collection of field definitions.
     *
     * @param recordType recordType for the records this definition describes
     * @param fieldNamesToFieldDefinitions map of field names to definitions for each field in the record
     *
     */
    public RecordDefinition(String recordType,
            Map<String, com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition> fieldNamesToFieldDefinitions) {
        Preconditions.checkArgumentNotBlank(recordType, "recordType cannot be blank.");
        Preconditions.checkArgumentNotNull(fieldNamesToFieldDefinitions, "fieldNamesToFieldDefinitions");
        this.recordType = recordType;
        // This is a snapshot, so later changes to the caller's map are not seen, and Guava's copy
        // rejects null keys or values. Keys are not checked against the definitions' own names.
        this.fieldNamesToFieldDefinitions = ImmutableMap.copyOf(fieldNamesToFieldDefinitions);
    }

    @Override
    public String getRecordType() {
        return recordType;
    }

    /**
     * Values come in the iteration order of the map passed in.
     */
    @Override
    public Collection<com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition> getFieldDefinitions() {
        return fieldNamesToFieldDefinitions.values();
    }

    /**
     * Blank names are rejected. An unknown name returns null rather than throwing.
     */
    @Override
    public com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition getFieldDefinition(String fieldName) {
        Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
        return fieldNamesToFieldDefinitions.get(fieldName);
    }
}
