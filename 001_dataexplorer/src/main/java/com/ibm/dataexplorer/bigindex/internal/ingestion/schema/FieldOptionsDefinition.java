/*
 * Holds a single flag, secureFastIndex, as an immutable value built through the nested Builder.
 * equals and hashCode use only that flag, so new Builder().build() equals new
 * Builder().secureFastIndex(true).build().
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.schema;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A definition for field options.  The field options is described in terms of the characteristics
 * of its field(secureFastIndex)
 */
public class FieldOptionsDefinition implements com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinition {

    private final boolean secureFastIndex;

    /**
     * Copies the flag from the builder, so a builder may be changed and built again without
     * affecting earlier instances.
     */
    private FieldOptionsDefinition(Builder builder) {
        this.secureFastIndex = builder.secureFastIndex;
    }

    /**
     * The builder for FieldOptionsDefinition
     */
    public static class Builder {

        /**
         * True unless secureFastIndex(false) is called before build().
         */
        private boolean secureFastIndex = true;


        public Builder secureFastIndex(boolean secureFastIndex) {
            this.secureFastIndex = secureFastIndex;
            return this;
        }

        public FieldOptionsDefinition build() {
            return new FieldOptionsDefinition(this);
        }
    }

    @Override
    public boolean isSecureFastIndex() {
        return secureFastIndex;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(secureFastIndex)
                .toHashCode();
    }

    /**
     * Only the exact same runtime class can be equal; another implementation of the options
     * interface with the same flag compares unequal.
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
        FieldOptionsDefinition rhs = (FieldOptionsDefinition) obj;
        return new EqualsBuilder()
                .append(secureFastIndex, rhs.secureFastIndex)
                .isEquals();
    }

    @Override
    public String toString() {
        ToStringBuilder builder  = new ToStringBuilder(this);
        builder.append("secureFastIndex", secureFastIndex);
        return builder.toString();
    }
}
