package com.ibm.dataexplorer.bigindex.search.request;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A search for records: those that hold a field of the given name with exactly the given value, optionally only
 * records of one type. Used with {@code DataExplorerQueryMatchingDeleter} to delete the records found.
 */
public class SearchRequest {

    private final String fieldName;
    private final String value;
    private final String recordType;

    private SearchRequest(Builder builder) {
        this.fieldName = builder.fieldName;
        this.value = builder.value;
        this.recordType = builder.recordType;
    }

    /**
     * Builds a {@link SearchRequest}.
     */
    public static class Builder {
        private final String fieldName;
        private final String value;
        private String recordType;

        /**
         * @param fieldName name of the field to match, required
         * @param value the value the field must have, compared as it was indexed, required
         */
        public Builder(String fieldName, String value) {
            Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
            Preconditions.checkArgumentNotNull(value, "value");
            this.fieldName = fieldName;
            this.value = value;
        }

        /**
         * Restricts the search to the records of one type.
         */
        public Builder recordType(String recordType) {
            Preconditions.checkArgumentNotBlank(recordType, "recordType");
            this.recordType = recordType;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the record type searched, or null for all types
     */
    public String getRecordType() {
        return recordType;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("fieldName", fieldName).append("value", value)
                .append("recordType", recordType).toString();
    }
}
