/*
 * Turns a LONG field value into decimal text. Only Long and Integer are accepted as numbers;
 * Short, Byte, Double and other Number types fall through to the type mismatch. So 3.0 is rejected
 * rather than cut down to 3.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;

/**
 * Creates LONG Fields: the value must be a Long or an Integer, or a String holding one.
 */
public class LongFieldBuilder extends FieldBuilder {

    public LongFieldBuilder(FieldDefinition fieldDefinition) {
        super(fieldDefinition, null);
    }

    public LongFieldBuilder(FieldDefinition fieldDefinition, Parser<?, ?> parser) {
        super(fieldDefinition, parser);
    }

    @Override
    protected String toFieldValue(Object value) throws SchemaViolationException, ParsingException {
        if (value instanceof Long || value instanceof Integer) {
            return value.toString();
        }
        if (value instanceof String) {
            try {
                // Parsing and then printing puts the text in one form: " +007 " becomes "7". Text
                // outside the long range or with a decimal point throws NumberFormatException,
                // which is reported as a ParsingException.
                return Long.toString(Long.parseLong(((String) value).trim()));
            } catch (NumberFormatException e) {
                throw parsingFailure((String) value, "Long");
            }
        }
        throw typeMismatch(value);
    }
}
