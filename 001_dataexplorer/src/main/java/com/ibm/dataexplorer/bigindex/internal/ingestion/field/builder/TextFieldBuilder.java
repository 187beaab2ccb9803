/*
 * Passes a TEXT field value through unchanged. Unlike the numeric builders, it does not trim the
 * string. Any value that is not a String, such as a Date or a Number, raises
 * SchemaViolationException.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;

/**
 * Creates TEXT Fields: the value must be a String.
 */
public class TextFieldBuilder extends FieldBuilder {

    public TextFieldBuilder(FieldDefinition fieldDefinition) {
        super(fieldDefinition, null);
    }

    public TextFieldBuilder(FieldDefinition fieldDefinition, Parser<?, ?> parser) {
        super(fieldDefinition, parser);
    }

    @Override
    protected String toFieldValue(Object value) throws SchemaViolationException {
        if (value instanceof String) {
            return (String) value;
        }
        throw typeMismatch(value);
    }
}
