/*
 * Describes one field of a record as an immutable value: its name and type, five boolean flags for
 * how the field is indexed, a weight, and three optional parts (field options, tokenization,
 * parser) where null means the customer gave none. Instances are made only through the nested
 * Builder, which checks name and type up front, starts from fixed defaults and copies every
 * setting into the private constructor on build(). equals, hashCode and toString all cover the
 * same eleven fields.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.schema;

import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.schema.TokenizationDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A definition for a field.  The field is described in terms of the characteristics
 * of its content (name, type, ...) and the operations done on the content (searchable?
 * sortable?, ...)
 */
public class FieldDefinition implements com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition {
    private final String name;

    private final FieldType type;

    private final boolean searchable;

    private final boolean facetable;

    private final boolean sortable;

    private final boolean filterable;

    private final boolean retrievable;

    private final double weight;

    /* Null represents not specified by the customer */
    private final com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinition fieldOptionsDefinition;

    /* Null represents not specified by the customer */
    private final TokenizationDefinition tokenizationDefinition;

    /* Null represents not specified by the customer */

    private final Parser<?, ?> parser;

    /**
     * Copies the builder's values one by one, so later setter calls on the same builder do not
     * change a definition already built; the optional parts are shared by reference, not copied.
     */
    private FieldDefinition(Builder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.retrievable = builder.retrievable;
        this.sortable = builder.sortable;
        this.filterable = builder.filterable;
        this.weight = builder.weight;
        this.searchable = builder.searchable;
        this.facetable = builder.facetable;
        this.parser = builder.parser;
        this.fieldOptionsDefinition = builder.fieldOptionsDefinition;
        this.tokenizationDefinition = builder.tokenizationDefinition;
    }

    /**
     * Collects settings for one FieldDefinition; every setter returns the builder so calls chain,
     * e.g. new Builder("title", type).sortable(true).weight(2.0).build(). A builder can be built
     * more than once, each time giving a separate instance.
     */
    public static class Builder {
        private final String name;

        private final FieldType type;

        /**
         * Defaults are searchable on, the other four flags off and weight 1.0, so a field built
         * with no setters has searchable as its only true flag.
         */
        private boolean searchable = true;

        private boolean facetable = false;

        private boolean sortable = false;

        private boolean filterable = false;

        private boolean retrievable = false;

        private double weight = 1.0;

        /* Null represents not specified by the customer */
        private com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinition fieldOptionsDefinition;

        /* Null represents not specified by the customer */
        private TokenizationDefinition tokenizationDefinition;

        /**
         * Stays null unless parser(...) is called; unlike the options and tokenization setters,
         * parser(...) accepts null, so it can reset this to unspecified.
         */
        private Parser<?, ?> parser = null;

        /**
         * Name and type have no setters and are fixed here; a blank name or null type is checked
         * before any other setting can be made.
         */
        public Builder(String name, FieldType type) {
            Preconditions.checkArgumentNotBlank(name, "name");
            Preconditions.checkArgumentNotNull(type, "type");

            this.name = name;
            this.type = type;
        }

        public Builder parser(Parser<?, ?> parser) {
            this.parser = parser;
            return this;
        }

        public Builder retrievable(boolean retrievable) {
            this.retrievable = retrievable;
            return this;
        }

        public Builder sortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public Builder filterable(boolean filterable) {
            this.filterable = filterable;
            return this;
        }

        public Builder searchable(boolean searchable) {
            this.searchable = searchable;
            return this;
        }

        public Builder facetable(boolean facetable) {
            this.facetable = facetable;
            return this;
        }

        /**
         * The 0.0 bound check runs before the assignment, so a rejected weight leaves the earlier
         * value, 1.0 by default, in place.
         */
        public Builder weight(double weight) {
            Preconditions.checkArgumentIsAtLeast(weight, 0.0, "weight");
            this.weight = weight;
            return this;
        }

        /**
         * Null is refused here, so once options are set on this builder they cannot be put back to
         * the unspecified null state.
         */
        public Builder fieldOptionsDefinition(com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinition fieldOptionsDefinition) {
            Preconditions.checkArgumentNotNull(fieldOptionsDefinition, "fieldOptionsDefinition");
            this.fieldOptionsDefinition =  fieldOptionsDefinition;
            return this;
        }

        /**
         * As with field options, null is refused, so tokenization stays unspecified only on a
         * builder that never calls this.
         */
        public Builder tokenizationDefinition(TokenizationDefinition tokenizationDefinition) {
            Preconditions.checkArgumentNotNull(tokenizationDefinition, "tokenizationDefinition");
            this.tokenizationDefinition = tokenizationDefinition;
            return this;
        }

        public FieldDefinition build() {
            return new FieldDefinition(this);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FieldType getType() {
        return type;
    }

    @Override
    public boolean isSearchable() {
        return searchable;
    }

    @Override
    public boolean isFacetable() {
        return facetable;
    }

    @Override
    public boolean isFilterable() {
        return filterable;
    }

    @Override
    public boolean isSortable() {
        return sortable;
    }

    @Override
    public boolean isRetrievable() {
        return retrievable;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    /**
     * The options type is fully qualified because a class named FieldOptionsDefinition also exists
     * in this package.
     */
    @Override
    public com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinition getFieldOptionsDefinition() {
        return fieldOptionsDefinition;
    }

    @Override
    public Parser<?, ?> getParser() {
        return parser;
    }

    @Override
    public TokenizationDefinition getTokenizationDefinition() {
        return tokenizationDefinition;
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal definitions always get equal
     * hash codes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(name)
                .append(type)
                .append(searchable)
                .append(facetable)
                .append(sortable)
                .append(filterable)
                .append(retrievable)
                .append(weight)
                .append(parser)
                .append(fieldOptionsDefinition)
                .append(tokenizationDefinition)
                .toHashCode();
    }

    /**
     * Requires the exact same runtime class, so another implementation of the field definition
     * interface with identical values is never equal to this one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj.getClass() != getClass()) {
            return false;
        }
        // The optional parts compare with their own equals, and two nulls count as equal, so two
        // definitions that both leave an optional part unset still match.
        FieldDefinition rhs = (FieldDefinition) obj;
        return new EqualsBuilder()
                .append(name, rhs.name)
                .append(type, rhs.type)
                .append(searchable, rhs.searchable)
                .append(facetable, rhs.facetable)
                .append(sortable, rhs.sortable)
                .append(filterable, rhs.filterable)
                .append(retrievable, rhs.retrievable)
                .append(weight, rhs.weight)
                .append(parser, rhs.parser)
                .append(fieldOptionsDefinition, rhs.fieldOptionsDefinition)
                .append(tokenizationDefinition, rhs.tokenizationDefinition)
                .isEquals();
    }

    /**
     * Prints all eleven fields by name, showing nulls for optional parts that were never set.
     */
    @Override
    public String toString() {
        ToStringBuilder builder  = new ToStringBuilder(this);
        builder.append("name", name);
        builder.append("type", type);
        builder.append("searchable", searchable);
        builder.append("facetable", facetable);
        builder.append("sortable", sortable);
        builder.append("filterable", filterable);
        builder.append("retrievable", retrievable);
        builder.append("weight", weight);
        builder.append("parser", parser);
        builder.append("fieldOptionsDefinition", fieldOptionsDefinition);
        builder.append("tokenizationDefinition", tokenizationDefinition);
        return builder.toString();
    }
}
