package com.ibm.dataexplorer.bigindex.internal.ingestion.schema;

import com.google.common.collect.ImmutableMap;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Map;

/**
 * A schema for records that consists of field definitions.
 */
public class RecordSchema implements com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchema{

    private final Map<String, com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition> typesToRecordDefinitions;

    /**
     * Constructs the schema for records with the provided recordType-to-recordDefinition map.
     *
     * @param typesToRecordDefinitions an un-ordered map from recordTypes to definitions that
     *        describe which fields the data records have and how searchinghub interprets these
     *        fields. Much like what the CREATE TABLE statement in databases do.
     */
    public RecordSchema(Map<String, com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition> typesToRecordDefinitions) {
        Preconditions.checkArgumentNotNull(typesToRecordDefinitions, "recordDefinitions");
        // This is a snapshot of the map, so later caller changes are not seen. Null keys or values
        // are rejected, and an empty map is allowed. Keys are not checked against each
        // definition's record type.
        this.typesToRecordDefinitions = ImmutableMap.copyOf(typesToRecordDefinitions);
    }

    /**
     * Retrieves the definition for a specified type of record in the index.
     *
     * @param recordType The recordType of the record to retrieve the definition for.
     * @return the definition for the specified recordType
     */
    @Override
    public com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition getRecordDefinition(String recordType) {
        // Blank types are rejected. A type not in the schema returns null.
        Preconditions.checkArgumentNotBlank(recordType, "recordType");
        return typesToRecordDefinitions.get(recordType);
    }

    /**
     * A collection of the definitions for the records defined in the Schema.
     *
     * @return collection of record definitions
     */
    @Override
    public Collection<com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition> getRecordDefinitions() {
        // This is a read-only view in the iteration order of the map passed in.
        return typesToRecordDefinitions.values();
    }
}
