/*
 * Immutable pair of a request unit and a positive size, as built by IndexerRequestSizeExtractor;
 * equals, hashCode and toString all use both fields, so two instances with the same unit and size
 * are interchangeable as map keys or in comparisons.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class InternalIndexerRequestSizeAndUnit {
    private final InternalIndexerRequestUnit requestUnit;
    private final long requestSize;

    public InternalIndexerRequestSizeAndUnit(InternalIndexerRequestUnit indexerRequestSizeUnit, long requestSize) {
        // The unit must be non-null and the size at least 1, so a zero or negative size never
        // produces an instance and fails here with an argument exception instead.
        Preconditions.checkArgumentNotNull(indexerRequestSizeUnit, "requestUnit");
        Preconditions.checkArgumentIsAtLeast(requestSize, 1, "requestSize");
        this.requestUnit = indexerRequestSizeUnit;
        this.requestSize = requestSize;
    }

    public InternalIndexerRequestUnit getRequestUnit() {
        return requestUnit;
    }

    public long getRequestSize() {
        return requestSize;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(requestUnit).append(requestSize).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Exact class match, so an instance of a subclass never equals this one even when both
        // fields match.
        if (obj.getClass() != getClass()) {
            return false;
        }
        InternalIndexerRequestSizeAndUnit rhs = (InternalIndexerRequestSizeAndUnit) obj;
        return new EqualsBuilder().append(requestUnit, rhs.requestUnit).append(requestSize, rhs.requestSize)
                .isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("requestUnit", requestUnit).append("requestSize", requestSize)
                .toString();
    }
}
