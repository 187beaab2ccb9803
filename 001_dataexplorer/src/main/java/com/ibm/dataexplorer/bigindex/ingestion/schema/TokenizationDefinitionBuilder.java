/*
 * Wraps an internal TokenizerDefinition builder in a fluent API that rejects blank stemmers and
 * null characters before passing them on. build() returns the finished definition and resets the
 * wrapper so it can be reused.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema;

import com.ibm.dataexplorer.bigindex.internal.ingestion.schema.TokenizerDefinition;
import com.vivisimo.gelato.utils.Preconditions;

public class TokenizationDefinitionBuilder {

    /**
     * Not final because build() swaps in a new builder; everything added since the last build()
     * collects here.
     */
    private TokenizerDefinition.Builder tokenizationDefinitionBuilder = new TokenizerDefinition.Builder();

    public TokenizationDefinitionBuilder addStemmer(String stemmer) {
        Preconditions.checkArgumentNotBlank(stemmer, "stemmer");
        tokenizationDefinitionBuilder.addStemmer(stemmer);
        return this;
    }

    /**
     * Takes a boxed Character so a null reaches the precondition check instead of failing when it
     * is unboxed.
     */
    public TokenizationDefinitionBuilder addWordChar(Character wordChar) {
        Preconditions.checkArgumentNotNull(wordChar, "wordChar");
        tokenizationDefinitionBuilder.addWordChar(wordChar);
        return this;
    }

    public TokenizationDefinitionBuilder addSymbolChar(Character symbolChar) {
        Preconditions.checkArgumentNotNull(symbolChar, "symbolChar");
        tokenizationDefinitionBuilder.addSymbolChar(symbolChar);
        return this;
    }

    public TokenizationDefinition build() {
        TokenizationDefinition definitionToReturn = tokenizationDefinitionBuilder.build();
        // Start over with a fresh builder for the next definition
        tokenizationDefinitionBuilder = new TokenizerDefinition.Builder();
        // Calls made after this go to the new builder, so they cannot change the definition being
        // returned.
        return definitionToReturn;
    }
}
