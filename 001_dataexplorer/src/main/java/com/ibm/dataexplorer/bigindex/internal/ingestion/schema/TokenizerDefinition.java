/*
 * Describes how a text field is split into tokens: an ordered list of stemmer names plus sets of
 * word characters and symbol characters. The nested Builder fills three collections one item at a
 * time and build() hands them to the private constructor. equals, hashCode and toString cover all
 * three.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.schema;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.ingestion.schema.TokenizationDefinition;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A definition for the tokenization of a text (string) field.
 */
public class TokenizerDefinition implements TokenizationDefinition {
    private final List<String> stemmers;

    private final Set<Character> wordChars;

    private final Set<Character> symbolChars;

    private TokenizerDefinition(Builder builder) {
        this.stemmers = builder.stemmers;
        this.wordChars = builder.wordChars;
        this.symbolChars = builder.symbolChars;
    }

    /**
     * The builder for TokenizerDefinition
     */
    public static class Builder {
        /**
         * Stemmers keep insertion order and duplicates, while the two character sets drop repeats,
         * e.g. adding 'a' twice leaves one 'a'.
         */
        private final List<String> stemmers = Lists.newArrayList();

        private final Set<Character> wordChars = Sets.newHashSet();

        private final Set<Character> symbolChars  = Sets.newHashSet();

        /**
         * Each name is checked for blankness before it is added to the list.
         */
        public Builder addStemmer(String stemmer) {
            Preconditions.checkArgumentNotBlank(stemmer, "stemmer");
            stemmers.add(stemmer);
            return this;
        }

        /**
         * Null is checked before adding; a plain char argument is boxed to Character
         * automatically.
         */
        public Builder addWordChar(Character wordChar) {
            Preconditions.checkArgumentNotNull(wordChar, "wordChar");
            wordChars.add(wordChar);
            return this;
        }

        public Builder addSymbolChar(Character symbolChar) {
            Preconditions.checkArgumentNotNull(symbolChar, "symbolChar");
            symbolChars.add(symbolChar);
            return this;
        }

        public TokenizerDefinition build() {
            if ((stemmers == null) && (wordChars == null) && (symbolChars == null)) {
                throw new IllegalStateException(
                        "stemmers, word-chars, or symbol-chars is required.");
            }
            return new TokenizerDefinition(this);
        }
    }

    @Override
    public List<String> getStemmers() {
        return stemmers;
    }

    @Override
    public Set<Character> getWordChars() {
        return wordChars;
    }

    @Override
    public Set<Character> getSymbolChars() {
        return symbolChars;
    }

    /**
     * Hashes the same three collections that equals compares, so equal definitions get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(stemmers)
            .append(wordChars)
            .append(symbolChars)
            .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("stemmers", stemmers)
            .append("wordChars", wordChars)
            .append("symbolChars", symbolChars)
            .toString();
    }

    /**
     * Compares the stemmer lists element by element in order, so ["a","b"] and ["b","a"] differ,
     * while the character sets match regardless of order; only the exact same runtime class can be
     * equal.
     */
    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        TokenizerDefinition other = (TokenizerDefinition) obj;

        return new EqualsBuilder()
            .append(this.stemmers, other.stemmers)
            .append(this.wordChars, other.wordChars)
            .append(this.symbolChars, other.symbolChars)
            .isEquals();
    }
}
