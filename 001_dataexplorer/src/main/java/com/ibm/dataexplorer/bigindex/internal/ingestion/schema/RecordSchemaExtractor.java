/*
 * Turns a configured entity model into a record schema by driving a RecordSchemaBuilder through a
 * fixed order of calls. For each entity definition it registers a record type named after the
 * entity, then, for each of that entity's fields, adds a typed field and follows it with that
 * field's optional settings. The setting calls carry no field name, so which field they apply to
 * rests on this order alone. Settings left null in the configuration are not passed on.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.schema;

import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineFieldOptions;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineTokenizationDefinition;
import com.ibm.dataexplorer.bigindex.configuration.EntityDefinition;
import com.ibm.dataexplorer.bigindex.configuration.EntityModel;
import com.ibm.dataexplorer.bigindex.configuration.Field;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinitionBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchemaBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.TokenizationDefinitionBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.DateParser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.DoubleParser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.LongParser;
import com.vivisimo.gelato.utils.Preconditions;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

/**
 * Has only static methods and keeps no state between calls; each extraction creates its own
 * builder.
 */
public class RecordSchemaExtractor {
    public static com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchema extractRecordSchema(EntityModel entityModel) {
        Preconditions.checkArgumentNotNull(entityModel, "entityModel");
        RecordSchemaBuilder recordSchemaBuilder = new RecordSchemaBuilder();

        // The record type is registered before its fields are added, and an entity with no fields
        // is still registered.
        for (EntityDefinition entityDefinition : entityModel.getEntityDefinitions()) {
            recordSchemaBuilder.addRecordType(entityDefinition.getName());
            extractSchema(recordSchemaBuilder, entityDefinition);
        }

        // build() is called once, after every entity has been processed; with no entity
        // definitions it runs with no record type added.
        return recordSchemaBuilder.build();
    }

    private static void extractSchema(RecordSchemaBuilder recordSchemaBuilder, EntityDefinition entityDefinition) {
        Collection<Field> fields = entityDefinition.getFields();

        // Each field runs the same sequence: one add call chosen by type, with a null or unlisted
        // type falling back to text, then the flags, weight, tokenization and field options.
        for (Field field : fields) {
            //extract each field
            //add field to schema
            if (field.getType() == Field.Type.TEXT) {
                recordSchemaBuilder.addTextField(field.getName());
            } else if (field.getType() == Field.Type.LONG) {
                // If a number format is not specified, use the default format.
                if (StringUtils.isBlank(field.getNumberFormat())) {
                    recordSchemaBuilder.addLongField(field.getName());
                } else {
                    // DecimalFormat throws IllegalArgumentException on a malformed pattern, and
                    // nothing here catches it, so one bad pattern ends the whole extraction, not
                    // just this field.
                    NumberFormat numberFormat = new DecimalFormat(field.getNumberFormat());
                    LongParser longParser = new LongParser(numberFormat);
                    recordSchemaBuilder.addLongField(field.getName(), longParser);
                }
            } else if (field.getType() == Field.Type.DOUBLE) {
                // If a number format is not specified, use the default format.
                if (StringUtils.isBlank(field.getNumberFormat())) {
                    recordSchemaBuilder.addDoubleField(field.getName());
                } else {
                    NumberFormat numberFormat = new DecimalFormat(field.getNumberFormat());
                    DoubleParser doubleParser = new DoubleParser(numberFormat);
                    recordSchemaBuilder.addDoubleField(field.getName(), doubleParser);
                }
            } else if (field.getType() == Field.Type.DATE) {
                // If a date format is not specified, use the default format.
                if (StringUtils.isBlank(field.getDateFormat())) {
                    recordSchemaBuilder.addDateField(field.getName());
                } else {
                    // SimpleDateFormat likewise throws IllegalArgumentException for an invalid
                    // pattern; a new formatter is built for each date field that has one.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat(field.getDateFormat());
                    DateParser dateParser = new DateParser(dateFormatter);
                    recordSchemaBuilder.addDateField(field.getName(), dateParser);
                }
            } else {
                // There is no type specified, so the it is assumed to be a text field.
                recordSchemaBuilder.addTextField(field.getName());
            }

            // These getters return wrapper objects that may be null; only values that were set are
            // forwarded, so an unset flag keeps whatever default the builder applies.
            if (null != field.isRetrievable()) {
                recordSchemaBuilder.retrievable(field.isRetrievable());
            }
            if (null != field.isSortable()) {
                recordSchemaBuilder.sortable(field.isSortable());
            }
            if (null != field.isFacetable()) {
                recordSchemaBuilder.facetable(field.isFacetable());
            }
            if (null != field.isFilterable()) {
                recordSchemaBuilder.filterable(field.isFilterable());
            }
            if (null != field.isSearchable()) {
                recordSchemaBuilder.searchable(field.isSearchable());
            }
            if (null != field.getWeight()) {
                recordSchemaBuilder.weight(field.getWeight());
            }
            // A tokenization definition is built only when the field configures one; stemmers,
            // word characters and symbol characters are each optional, a null list is skipped
            // rather than treated as an error, and stemmers are added in their configured order.
            if (null != field.getDataExplorerEngineTokenizationDefinition()) {
                DataExplorerEngineTokenizationDefinition tokenizationDefinition= field.getDataExplorerEngineTokenizationDefinition();
                TokenizationDefinitionBuilder tokenizationBuilder = new TokenizationDefinitionBuilder();
                if (tokenizationDefinition.getStemmers() != null) {
                    for (String stemmer : tokenizationDefinition.getStemmers()) {
                        tokenizationBuilder.addStemmer(stemmer);
                    }
                }
                if(tokenizationDefinition.getWordChars() != null) {
                    for(Character ch : tokenizationDefinition.getWordChars()) {
                        tokenizationBuilder.addWordChar(ch);
                    }
                }
                if(tokenizationDefinition.getSymbolChars() !=null) {
                    for(Character ch : tokenizationDefinition.getSymbolChars()) {
                        tokenizationBuilder.addSymbolChar(ch);
                    }
                }
                recordSchemaBuilder.tokenizationDefinition(tokenizationBuilder.build());
            }
            // Field options follow the same pattern: secureFastIndex is forwarded only when set,
            // otherwise the options builder keeps its own default.
            if(null != field.getDataExplorerEngineFieldOptions()) {
                DataExplorerEngineFieldOptions fieldOptions = field.getDataExplorerEngineFieldOptions();
                FieldOptionsDefinitionBuilder builder = new FieldOptionsDefinitionBuilder();
                if(null != fieldOptions.isSecureFastIndex()) {
                    builder.secureFastIndex(fieldOptions.isSecureFastIndex());
                }
                recordSchemaBuilder.fieldOptionsDefinition(builder.build());
            }
        }
    }
}
