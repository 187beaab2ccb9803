/*
 * Maps a FieldDefinition to the FieldBuilder that turns raw values into Fields of its declared
 * type; both builders in this package call it after finding the definition by field name. Dates,
 * longs, doubles and text each get their own builder class. A definition that carries a Parser
 * passes it to that builder's two-argument constructor, otherwise the one-argument constructor is
 * used.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.record;

import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder.DateFieldBuilder;
import com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder.DoubleFieldBuilder;
import com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder.FieldBuilder;
import com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder.LongFieldBuilder;
import com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder.TextFieldBuilder;
import com.vivisimo.gelato.utils.Preconditions;

public class RecordBuilderUtils {

    /**
     * Throws SchemaViolationException for any type other than DATE, LONG, DOUBLE or TEXT,
     * including a null type, since none of the == comparisons below match null; fieldName is
     * checked for blankness but not otherwise used.
     */
    public static FieldBuilder createFieldBuilder(FieldDefinition fieldDefinition, String fieldName) {
        Preconditions.checkArgumentNotNull(fieldDefinition, "fieldDefinition");
        Preconditions.checkArgumentNotBlank(fieldName, "fieldName");

        FieldBuilder fieldBuilder = null;

        // The parser is read once and only decides which constructor is used within the matching
        // type branch; a null parser never causes an error here.
        Parser parser = fieldDefinition.getParser();
        if(fieldDefinition.getType() == FieldType.DATE) {
            if(parser == null) {
                fieldBuilder = new DateFieldBuilder(fieldDefinition);
            }
            else {
                fieldBuilder = new DateFieldBuilder(fieldDefinition, parser);
            }
        }
        else if(fieldDefinition.getType() == FieldType.LONG){
            if(parser == null) {
                fieldBuilder = new LongFieldBuilder(fieldDefinition);
            }
            else {
                fieldBuilder = new LongFieldBuilder(fieldDefinition, parser);
            }
        }
        else if(fieldDefinition.getType() == FieldType.DOUBLE){
            if(parser == null) {
                fieldBuilder = new DoubleFieldBuilder(fieldDefinition);
            }
            else {
                fieldBuilder = new DoubleFieldBuilder(fieldDefinition, parser);
            }
        }
        else if(fieldDefinition.getType() == FieldType.TEXT){
            if(parser == null) {
                fieldBuilder = new TextFieldBuilder(fieldDefinition);
            }
            else {
                fieldBuilder = new TextFieldBuilder(fieldDefinition, parser);
            }
        }
        else {
            throw new SchemaViolationException("Found an unknown FieldDefinition.");
        }

        return fieldBuilder;
    }
}
