/*
 * Turns a DOUBLE field value into the text that Double.toString gives. Numbers and numeric strings
 * both pass through a double, so every accepted input comes out in one form.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;

/**
 * Creates DOUBLE Fields: the value must be a Number, or a String holding one.
 */
public class DoubleFieldBuilder extends FieldBuilder {

    public DoubleFieldBuilder(FieldDefinition fieldDefinition) {
        super(fieldDefinition, null);
    }

    public DoubleFieldBuilder(FieldDefinition fieldDefinition, Parser<?, ?> parser) {
        super(fieldDefinition, parser);
    }

    @Override
    protected String toFieldValue(Object value) throws SchemaViolationException, ParsingException {
        if (value instanceof Number) {
            // Any Number is widened to double. For example, Long 3 becomes "3.0", and a long
            // larger than 2^53 can lose its lowest digits.
            return Double.toString(((Number) value).doubleValue());
        }
        if (value instanceof String) {
            try {
                // The string is trimmed first. parseDouble also accepts forms such as "NaN",
                // "Infinity" and "1e3", and " 1e3 " comes out as "1000.0".
                return Double.toString(Double.parseDouble(((String) value).trim()));
            } catch (NumberFormatException e) {
                throw parsingFailure((String) value, "Double");
            }
        }
        throw typeMismatch(value);
    }
}
