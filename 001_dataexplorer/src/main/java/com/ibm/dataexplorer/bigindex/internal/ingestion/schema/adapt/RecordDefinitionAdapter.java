package com.ibm.dataexplorer.bigindex.internal.ingestion.schema.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition;

import java.util.Collection;
import java.util.List;

/**
 * Utility class for getting the new {@link RecordDefinition} implementation from an old {@link RecordDefinition}
 * implementation.
 *
 */
public class RecordDefinitionAdapter {
    /**
     * Construct a new record definition of a type based on the original schema record definition.
     *
     * @param oldRecordDefinition
     *            The schema record definition.
     * @return The new record definition. Null if oldRecordDefinition is null.
     */
    @Deprecated
    public static RecordDefinition adapt(com.ibm.dataexplorer.bigsearch.schema.RecordDefinition oldRecordDefinition) {
        // Null in, null out, the same rule as FieldDefinitionAdapter.adapt.
        if (oldRecordDefinition == null) {
            return null;
        }

        return new DelegatingRecordDefinition(oldRecordDefinition);
    }

    /**
     * Delegating implementation of a record definition that calls the real record definition.
     *
     */
    @Deprecated
    private static class DelegatingRecordDefinition implements RecordDefinition {
        /**
         * Reads go through to this definition on every call; nothing is copied at construction.
         */
        private final com.ibm.dataexplorer.bigsearch.schema.RecordDefinition realDefinition;

        /**
         * @param realDefinition
         *            The schema record definition.
         */
        @Deprecated
        public DelegatingRecordDefinition(com.ibm.dataexplorer.bigsearch.schema.RecordDefinition realDefinition) {
            super();
            this.realDefinition = realDefinition;
        }

        @Override
        @Deprecated
        public String getRecordType() {
            return realDefinition.getRecordType();
        }

        @Override
        @Deprecated
        public Collection<FieldDefinition> getFieldDefinitions() {
            // A new list is built on each call, in the wrapped definition's iteration order, so
            // callers may change it without touching the wrapped definition.
            List<FieldDefinition> adaptedDefinitions = Lists.newArrayList();
            for (com.ibm.dataexplorer.bigsearch.schema.FieldDefinition def : realDefinition.getFieldDefinitions()) {
                adaptedDefinitions.add(FieldDefinitionAdapter.adapt(def));
            }
            return adaptedDefinitions;
        }

        @Override
        @Deprecated
        public FieldDefinition getFieldDefinition(String fieldName) {
            // If the wrapped lookup returns null, that null is passed on rather than wrapped,
            // since the adapter maps null to null.
            return FieldDefinitionAdapter.adapt(realDefinition.getFieldDefinition(fieldName));
        }
    }
}
