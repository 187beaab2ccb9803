/*
 * Wraps a legacy bigsearch schema field definition so it can be used through the bigindex
 * FieldDefinition interface. adapt returns null for null input and otherwise a
 * DelegatingFieldDefinition. That wrapper reads the wrapped object on every call and stores
 * nothing else. Type and parser are converted through FieldTypeAdapter and ParserAdapter, while
 * facetability, tokenization and field options have fixed answers that never come from the wrapped
 * definition.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.schema.adapt;

import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.TokenizationDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.FieldTypeAdapter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.adapt.ParserAdapter;

/**
 * Utility class for getting the new {@link FieldDefinition} implementation from an old {@link FieldDefinition}
 * implementation.
 *
 */
public class FieldDefinitionAdapter {
    /**
     * Construct a new field definition based on the original schema field definition.
     *
     * @param oldDefinition
     *            The schema field definition.
     * @return A new delegating field definition. Null if oldDefinition is null.
     */
    @Deprecated
    public static FieldDefinition adapt(com.ibm.dataexplorer.bigsearch.schema.FieldDefinition oldDefinition) {
        // Null in gives null out, so a failed field lookup passed straight through here stays null
        // instead of becoming a wrapper around nothing.
        if (oldDefinition == null) {
            return null;
        }

        return new DelegatingFieldDefinition(oldDefinition);
    }

    /**
     * Delegating implementation of a field definition that calls the real field definition.
     *
     */
    @Deprecated
    public static class DelegatingFieldDefinition implements FieldDefinition {
        /**
         * The only state; every getter reads through it, so a null given to the public constructor
         * makes those getters throw NullPointerException.
         */
        private final com.ibm.dataexplorer.bigsearch.schema.FieldDefinition realDefinition;

        /**
         * @param realDefinition
         *            The schema field definition.
         */
        @Deprecated
        public DelegatingFieldDefinition(com.ibm.dataexplorer.bigsearch.schema.FieldDefinition realDefinition) {
            super();
            this.realDefinition = realDefinition;
        }

        @Override
        @Deprecated
        public String getName() {
            return realDefinition.getName();
        }

        @Override
        @Deprecated
        public FieldType getType() {
            // Converted again on each call; no adapted type is cached.
            return FieldTypeAdapter.adapt(realDefinition.getType());
        }

        @Override
        @Deprecated
        public boolean isRetrievable() {
            return realDefinition.isRetrievable();
        }

        @Override
        @Deprecated
        public boolean isSortable() {
            return realDefinition.isSortable();
        }

        @Override
        @Deprecated
        public boolean isFacetable() {
        	// Always false, whatever the wrapped definition holds.
        	return false;
        }

        @Override
        @Deprecated
        public boolean isFilterable() {
            return realDefinition.isFilterable();
        }

        @Override
        @Deprecated
        public double getWeight() {
            return realDefinition.getWeight();
        }

        @Override
        @Deprecated
        public boolean isSearchable() {
            return realDefinition.isSearchable();
        }

        @Override
        @Deprecated
        public Parser<? extends Object, ? extends Object> getParser() {
            // A missing parser maps to null without calling ParserAdapter; the wrapped getParser
            // is read twice when a parser is present.
            if (realDefinition.getParser() == null) {
                return null;
            }
            return ParserAdapter.adapt(realDefinition.getParser());
        }

        @Override
        @Deprecated
        public boolean equals(Object o) {
            // Equality and hashCode both depend only on the wrapped definition, so wrappers around
            // equal legacy definitions are equal and hash alike, while comparing with the raw
            // legacy object gives false.
            return o instanceof DelegatingFieldDefinition
                    && realDefinition.equals(((DelegatingFieldDefinition) o).realDefinition);
        }

        @Override
        @Deprecated
        public int hashCode() {
            return realDefinition.hashCode();
        }

        @Override
        @Deprecated
        public String toString() {
            return realDefinition.toString();
        }

		@Override
		@Deprecated
		public TokenizationDefinition getTokenizationDefinition() {
			// Always null; nothing from the wrapped definition is consulted.
			return null;
		}

		@Override
		@Deprecated
		public FieldOptionsDefinition getFieldOptionsDefinition() {
			// Always null, like the tokenization definition above.
			return null;
		}
    }
}
