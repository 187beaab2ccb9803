/*
 * Turns the option definitions held by a FieldDefinition into the FieldOptions and
 * TokenizationOptions that go on a Field, each one built through its own Builder. Both methods
 * return null rather than an empty options object. That lets a caller tell options that were never
 * set apart from options that were set.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.field;

import com.ibm.dataexplorer.bigindex.ingestion.record.FieldOptions;
import com.ibm.dataexplorer.bigindex.ingestion.record.TokenizationOptions;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.TokenizationDefinition;

/**
 * Builds the options of a Field from the definitions of its FieldDefinition.
 * A null result means the options were not specified.
 */
public class FieldUtils {

    /**
     * The fieldDefinition is not checked, so a null argument throws NullPointerException at the
     * first call on it.
     */
    public static FieldOptions buildFieldOptions(FieldDefinition fieldDefinition) {
        FieldOptionsDefinition definition = fieldDefinition.getFieldOptionsDefinition();
        if (definition == null) {
            return null;
        }
        // The secure-fast-index flag is the one setting this method copies from the definition
        // into the options.
        return new FieldOptions.Builder().secureFastIndex(definition.isSecureFastIndex()).build();
    }

    public static TokenizationOptions buildTokenizationOptions(FieldDefinition fieldDefinition) {
        TokenizationDefinition definition = fieldDefinition.getTokenizationDefinition();
        // All three lists being empty counts the same as no definition at all. For example, a
        // definition with no stemmers, no word chars and no symbol chars yields null. The lists
        // themselves must be non-null, since isEmpty is called on each of them.
        if (definition == null || (definition.getStemmers().isEmpty() && definition.getWordChars().isEmpty()
                && definition.getSymbolChars().isEmpty())) {
            return null;
        }
        TokenizationOptions.Builder builder = new TokenizationOptions.Builder();
        // Items are added in the order the definition lists them: stemmers first, then word chars,
        // then symbol chars. Duplicates are passed on to the builder as given.
        for (String stemmer : definition.getStemmers()) {
            builder.addStemmer(stemmer);
        }
        for (Character wordChar : definition.getWordChars()) {
            builder.addWordChar(wordChar);
        }
        for (Character symbolChar : definition.getSymbolChars()) {
            builder.addSymbolChar(symbolChar);
        }
        return builder.build();
    }
}
