/*
 * Rebuilds an old-API parsing exception as the new ParsingException, keeping its message and, when
 * there is one, its cause; a null input yields null.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;

public class ParsingExceptionAdapter {
    
    @Deprecated
    public static ParsingException adapt(com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException oldException) {
        if ( oldException == null ) {
            return null;
        }
        // The cause is passed only when it is non-null; otherwise the message-only constructor is
        // used.
        if ( oldException.getCause() != null ) {
            return new ParsingException(oldException.getMessage(), oldException.getCause());
        }
        return new ParsingException(oldException.getMessage());
    }
}
