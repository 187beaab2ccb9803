// Stand-in for the maker's gelato library: one field of a document sent to the engine, with its index options.
package com.vivisimo.gelato.velocityapi.model;

import com.vivisimo.gelato.utils.Preconditions;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class VelocityField implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        TEXT,
        DATE,
        LONG,
        DOUBLE
    }

    private final String name;
    private final String value;
    private final Type type;
    private final boolean retrievable;
    private final boolean searchable;
    private final boolean filterable;
    private final boolean facetable;
    private final boolean sortable;
    private final double weight;
    private final TokenizationOptions tokenizer;
    private final boolean secure;
    private final String acl;

    private VelocityField(Builder builder) {
        this.name = builder.name;
        this.value = builder.value;
        this.type = builder.type;
        this.retrievable = builder.retrievable;
        this.searchable = builder.searchable;
        this.filterable = builder.filterable;
        this.facetable = builder.facetable;
        this.sortable = builder.sortable;
        this.weight = builder.weight;
        this.tokenizer = builder.tokenizer;
        this.secure = builder.secure;
        this.acl = builder.acl;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public static class Builder {

        private final String name;
        private final String value;
        private final Type type;
        private boolean retrievable;
        private boolean searchable;
        private boolean filterable;
        private boolean facetable;
        private boolean sortable;
        private double weight = 1.0;
        private TokenizationOptions tokenizer;
        private boolean secure;
        private String acl;

        public Builder(String name, String value, Type type) {
            Preconditions.checkArgumentNotBlank(name, "name");
            Preconditions.checkArgumentNotNull(type, "type");
            this.name = name;
            this.value = value;
            this.type = type;
        }

        public Builder retrievable(boolean retrievable) {
            this.retrievable = retrievable;
            return this;
        }

        public Builder searchable(boolean searchable) {
            this.searchable = searchable;
            return this;
        }

        public Builder filterable(boolean filterable) {
            this.filterable = filterable;
            return this;
        }

        public Builder facetable(boolean facetable) {
            this.facetable = facetable;
            return this;
        }

        public Builder sortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public Builder weight(double weight) {
            this.weight = weight;
            return this;
        }

        public Builder tokenizer(TokenizationOptions tokenizer) {
            this.tokenizer = tokenizer;
            return this;
        }

        public Builder secure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /** Rights, one per line: +principal or -principal. */
        public Builder acl(String acl) {
            this.acl = acl;
            return this;
        }

        public VelocityField build() {
            return new VelocityField(this);
        }
    }
}
