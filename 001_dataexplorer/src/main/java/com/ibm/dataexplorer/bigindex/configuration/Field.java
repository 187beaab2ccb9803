package com.ibm.dataexplorer.bigindex.configuration;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

/** A field of an entity definition. Every property but the name may be null, meaning the schema's default. */
public final class Field {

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
    private final Double weight;
    private final DataExplorerEngineTokenizationDefinition tokenizationDefinition;
    private final DataExplorerEngineFieldOptions fieldOptions;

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
        private final String name;
        Type type;
        String numberFormat;
        String dateFormat;
        Boolean retrievable;
        Boolean sortable;
        Boolean facetable;
        Boolean filterable;
        Boolean searchable;
        Double weight;
        DataExplorerEngineTokenizationDefinition tokenizationDefinition;
        DataExplorerEngineFieldOptions fieldOptions;

        Builder(String name) {
            Preconditions.checkArgumentNotBlank(name, "name");
            this.name = name;
        }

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
