/*
 * Base class for the typed field builders. It holds the FieldDefinition and an optional Parser,
 * and sends every createField overload to the subclass's toFieldValue, which returns the string
 * stored in the new Field. Untyped values go through the parser first, which may turn them into a
 * Date or Number. The subclass then checks the Java type and formats the value, building its
 * exceptions through the two helper methods here.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder;

import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Date;

/**
 * Creates the Fields of one FieldDefinition, checking each value against the Field's type.
 * Values that are not yet typed (not a Date or a Number) go through the definition's parser, if it has one.
 */
public abstract class FieldBuilder {
    private final FieldDefinition fieldDefinition;
    /**
     * When this is null, every value goes straight to toFieldValue.
     */
    private final Parser<?, ?> parser;

    protected FieldBuilder(FieldDefinition fieldDefinition, Parser<?, ?> parser) {
        Preconditions.checkArgumentNotNull(fieldDefinition, "fieldDefinition");
        this.fieldDefinition = fieldDefinition;
        this.parser = parser;
    }

    public Field createField(Object value) throws SchemaViolationException, ParsingException {
        Object typedValue = value;
        // Dates and Numbers are already typed, so they skip the parser. With a parser set, the
        // String "42" is passed to parse, while Long 42 goes straight to toFieldValue.
        if (parser != null && !(value instanceof Date) && !(value instanceof Number)) {
            typedValue = parse(value);
        }
        return new Field(fieldDefinition, toFieldValue(typedValue));
    }

    public Field createField(String value) throws SchemaViolationException, ParsingException {
        // The cast picks the Object overload. Without it, the call would resolve to this same
        // method and recurse with no end.
        return createField((Object) value);
    }

    /**
     * The Date, long and double overloads never use the parser. The primitive values are autoboxed
     * to Long and Double before toFieldValue sees them.
     */
    public Field createField(Date value) throws SchemaViolationException {
        return new Field(fieldDefinition, toFieldValue(value));
    }

    public Field createField(long value) throws SchemaViolationException {
        return new Field(fieldDefinition, toFieldValue(value));
    }

    public Field createField(double value) throws SchemaViolationException {
        return new Field(fieldDefinition, toFieldValue(value));
    }

    /**
     * The string form of a typed value, as the engine takes it for this Field's type.
     */
    protected abstract String toFieldValue(Object value) throws SchemaViolationException, ParsingException;

    protected SchemaViolationException typeMismatch(Object value) {
        // The message reads value.getClass(), so the value passed in must be non-null.
        return new SchemaViolationException("Value[" + value + "] of class[" + value.getClass().getName()
                + "] does not fit Field name[" + fieldDefinition.getName() + "] of type[" + fieldDefinition.getType()
                + "].");
    }

    protected ParsingException parsingFailure(String value, String type) {
        return new ParsingException("Failed to parse Field name[" + fieldDefinition.getName() + "], value[" + value
                + "] as " + type + ".");
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Object parse(Object value) throws ParsingException {
        // The raw cast drops the parser's type parameters, so an Object can be passed as the
        // argument. Whether the value fits the parser is only settled at run time.
        return ((Parser) parser).parse(value, fieldDefinition);
    }
}
