/*
 * Describes one field of an entity definition as an immutable value assembled through the
 * package-private Builder. Only the name is required and checked non-blank; every other property
 * stays null until its setter is called. The build method passes the builder to the private
 * constructor, which copies each value over unchanged. Getters return the stored values as they
 * are, null included, so readers must supply defaults themselves.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

/** A field of an entity definition. Every property but the name may be null, meaning the schema's default. */
public final class Field {

    /**
     * The four value kinds a field can hold; a null type is also allowed and, per getType's
     * comment, stands for text.
     */
    public enum Type {
        TEXT, LONG, DOUBLE, DATE
    }

    private final String name;
    private final Type type;
    private final String numberFormat;
    private final String dateFormat;
    private final Boolean retrievable;
    private final Boolean sortable;
    private final Boolean facetable;
    private final Boolean filterable;
    private final Boolean searchable;
    /**
     * Kept as a Double object so that an unset weight stays null rather than becoming zero.
     */
    private final Double weight;
    private final DataExplorerEngineTokenizationDefinition tokenizationDefinition;
    private final DataExplorerEngineFieldOptions fieldOptions;

    /**
     * No checks run here: a DATE field without a dateFormat, or a numberFormat on a TEXT field, is
     * built as given.
     */
    private Field(Builder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.numberFormat = builder.numberFormat;
        this.dateFormat = builder.dateFormat;
        this.retrievable = builder.retrievable;
        this.sortable = builder.sortable;
        this.facetable = builder.facetable;
        this.filterable = builder.filterable;
        this.searchable = builder.searchable;
        this.weight = builder.weight;
        this.tokenizationDefinition = builder.tokenizationDefinition;
        this.fieldOptions = builder.fieldOptions;
    }

    /** Builds a field; every setter takes null for "not set". */
    static class Builder {
        /**
         * The name is final and set only by the constructor, so unlike the other properties it
         * cannot change once the builder exists.
         */
        private final String name;
        private Type type;
        private String numberFormat;
        private String dateFormat;
        private Boolean retrievable;
        private Boolean sortable;
        private Boolean facetable;
        private Boolean filterable;
        private Boolean searchable;
        private Double weight;
        private DataExplorerEngineTokenizationDefinition tokenizationDefinition;
        private DataExplorerEngineFieldOptions fieldOptions;

        Builder(String name) {
            Preconditions.checkArgumentNotBlank(name, "name");
            this.name = name;
        }

        /**
         * Each setter overwrites any earlier value and returns this for chaining; passing null
         * clears a value set before.
         */
        Builder type(Type type) {
            this.type = type;
            return this;
        }

        Builder numberFormat(String numberFormat) {
            this.numberFormat = numberFormat;
            return this;
        }

        Builder dateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
            return this;
        }

        Builder retrievable(Boolean retrievable) {
            this.retrievable = retrievable;
            return this;
        }

        Builder sortable(Boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        Builder facetable(Boolean facetable) {
            this.facetable = facetable;
            return this;
        }

        Builder filterable(Boolean filterable) {
            this.filterable = filterable;
            return this;
        }

        Builder searchable(Boolean searchable) {
            this.searchable = searchable;
            return this;
        }

        /**
         * No range check is made, so negative or zero weights pass through as given.
         */
        Builder weight(Double weight) {
            this.weight = weight;
            return this;
        }

        Builder tokenizationDefinition(DataExplorerEngineTokenizationDefinition tokenizationDefinition) {
            this.tokenizationDefinition = tokenizationDefinition;
            return this;
        }

        Builder fieldOptions(DataExplorerEngineFieldOptions fieldOptions) {
            this.fieldOptions = fieldOptions;
            return this;
        }

        /**
         * Each call makes a new Field from the builder's current values, so one builder can
         * produce several fields, none of them affected by setter calls made after it was built.
         */
        Field build() {
            return new Field(this);
        }
    }

    public String getName() {
        return name;
    }

    /** @return the type, or null for text */
    public Type getType() {
        return type;
    }

    /** @return a {@link java.text.DecimalFormat} pattern, or null */
    public String getNumberFormat() {
        return numberFormat;
    }

    /** @return a {@link java.text.SimpleDateFormat} pattern, or null */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * The return type is Boolean, not boolean: null means the property was never set, so unboxing
     * it in a condition throws NullPointerException.
     */
    public Boolean isRetrievable() {
        return retrievable;
    }

    public Boolean isSortable() {
        return sortable;
    }

    public Boolean isFacetable() {
        return facetable;
    }

    public Boolean isFilterable() {
        return filterable;
    }

    public Boolean isSearchable() {
        return searchable;
    }

    public Double getWeight() {
        return weight;
    }

    /**
     * Returns the same tokenization object the builder was given; that object copies its
     * collections at construction and exposes them read-only.
     */
    public DataExplorerEngineTokenizationDefinition getDataExplorerEngineTokenizationDefinition() {
        return tokenizationDefinition;
    }

    public DataExplorerEngineFieldOptions getDataExplorerEngineFieldOptions() {
        return fieldOptions;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("name", name).append("type", type)
                .append("numberFormat", numberFormat).append("dateFormat", dateFormat)
                .append("retrievable", retrievable).append("sortable", sortable).append("facetable", facetable)
                .append("filterable", filterable).append("searchable", searchable).append("weight", weight)
                .append("tokenizationDefinition", tokenizationDefinition).append("fieldOptions", fieldOptions)
                .toString();
    }
}
