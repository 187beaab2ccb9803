/*
 * Wraps an old-API parser so it can be used where the new Parser interface is expected. On each
 * parse the wrapper converts the new field definition to the old form, passes the value and the
 * parsed result through unchanged, and turns an old ParsingException into the new one. Callers
 * therefore see only new-API types, and a null parser yields null instead of a wrapper.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;
import com.ibm.dataexplorer.bigsearch.internal.adapt.FieldDefinitionAdapter;

public class ParserAdapter {
    @Deprecated
    public static <T, S> Parser<T, S> adapt(com.ibm.dataexplorer.bigsearch.schema.parser.Parser<T, S> oldParser) {
        if ( oldParser == null ) {
            return null;
        }
        return new DelegatingParser<T, S>(oldParser);
    }
    
    /**
     * Parser that forwards to an old-API parser, adapting the field definition and any parsing
     * exception between the two APIs.
     */
    @Deprecated
    private static class DelegatingParser<T, S> implements Parser<T, S> {
        /**
         * This is the old parser that does all the real parsing; the wrapper holds no other state.
         */
        private final com.ibm.dataexplorer.bigsearch.schema.parser.Parser<T, S> realParser;
        
        @Deprecated
        public DelegatingParser(com.ibm.dataexplorer.bigsearch.schema.parser.Parser<T, S> parser) {
            this.realParser = parser;
        }

        @Deprecated
        @Override
        public S parse(T fieldValue, FieldDefinition fieldDefinition) throws ParsingException {
            try {
                // The definition is converted on every call, because each call may carry a
                // different field definition.
                return this.realParser.parse(fieldValue, FieldDefinitionAdapter.adapt(fieldDefinition));
            } catch ( com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException e) {
                throw ParsingExceptionAdapter.adapt(e);
            }
        }
    }
}
