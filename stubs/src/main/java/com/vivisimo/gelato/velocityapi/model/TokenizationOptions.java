// Stand-in for the maker's gelato library: how the engine splits a field's text into words.
package com.vivisimo.gelato.velocityapi.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TokenizationOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Name {
        SIMPLE
    }

    private final String stemmers;
    private final String symbolChars;
    private final String wordChars;
    private final String segmenter;
    private final String knowledgeBases;
    private final boolean delanguage;
    private final Name name;

    private TokenizationOptions(Builder builder) {
        this.stemmers = builder.stemmers;
        this.symbolChars = builder.symbolChars;
        this.wordChars = builder.wordChars;
        this.segmenter = builder.segmenter;
        this.knowledgeBases = builder.knowledgeBases;
        this.delanguage = builder.delanguage;
        this.name = builder.name;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public static class Builder {

        private String stemmers;
        private String symbolChars;
        private String wordChars;
        private String segmenter;
        private String knowledgeBases;
        private boolean delanguage;
        private Name name;

        public Builder stemmers(String stemmers) {
            this.stemmers = stemmers;
            return this;
        }

        public Builder symbolChars(String symbolChars) {
            this.symbolChars = symbolChars;
            return this;
        }

        public Builder wordChars(String wordChars) {
            this.wordChars = wordChars;
            return this;
        }

        public Builder segmenter(String segmenter) {
            this.segmenter = segmenter;
            return this;
        }

        public Builder knowledgeBases(String knowledgeBases) {
            this.knowledgeBases = knowledgeBases;
            return this;
        }

        public Builder delanguage(boolean delanguage) {
            this.delanguage = delanguage;
            return this;
        }

        public Builder name(Name name) {
            this.name = name;
            return this;
        }

        public TokenizationOptions build() {
            return new TokenizationOptions(this);
        }
    }
}
