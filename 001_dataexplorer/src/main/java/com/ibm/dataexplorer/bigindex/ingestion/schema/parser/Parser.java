/*
 * Converts a raw field value of type T into type S for a field.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema.parser;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;

public interface Parser<T, S> {

    public S parse(T fieldValue, FieldDefinition fieldDefinition) throws ParsingException;

}
