/*
 * Turns a DATE field value into the ISO-8601 text that FieldBuilder stores in the Field. Date
 * objects are formatted directly. Strings are first read with Joda-Time's ISO parser and then
 * formatted the same way, so every accepted input ends up in one output form.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder;

import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.DataIndexingUtils;

import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;

/**
 * Creates DATE Fields, written in ISO-8601: the value must be a Date, or a String holding an ISO-8601 date.
 */
public class DateFieldBuilder extends FieldBuilder {

    public DateFieldBuilder(FieldDefinition fieldDefinition) {
        super(fieldDefinition, null);
    }

    public DateFieldBuilder(FieldDefinition fieldDefinition, Parser<?, ?> parser) {
        super(fieldDefinition, parser);
    }

    @Override
    protected String toFieldValue(Object value) throws SchemaViolationException, ParsingException {
        if (value instanceof Date) {
            return DataIndexingUtils.formatDateToISO8601((Date) value);
        }
        if (value instanceof String) {
            try {
                // The value is trimmed before parsing, so whitespace around a valid date is
                // accepted. When Joda rejects the text it throws IllegalArgumentException. That
                // becomes a ParsingException whose message holds the original, untrimmed value.
                return DataIndexingUtils.formatDateToISO8601(
                        ISODateTimeFormat.dateTimeParser().parseDateTime(((String) value).trim()).toDate());
            } catch (IllegalArgumentException e) {
                throw parsingFailure((String) value, "Date");
            }
        }
        // Any other type fails as a type mismatch, including a Long or Double that could stand for
        // a time.
        throw typeMismatch(value);
    }
}
