/*
 * Immutable holder for one secureFastIndex flag, created through a Builder whose default is true.
 * An instance built without calling the setter therefore has the flag on. Equality, hashing and
 * toString all derive from that single flag, so two instances with the same setting are
 * interchangeable.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldOptions {

	private final boolean secureFastIndex;

	public static class Builder {
		/**
		 * Defaults to true, unlike most of Field.Builder's flags, which default to false.
		 */
		private boolean secureFastIndex = true;

		public Builder secureFastIndex(final boolean secureFastIndex) {
			this.secureFastIndex = secureFastIndex;
			return this;
		}

		public FieldOptions build() {
			return new FieldOptions(this);
		}
	}

	private FieldOptions(Builder builder) {
		this.secureFastIndex = builder.secureFastIndex;
	}

	public boolean isSecureFastIndex() {
		return secureFastIndex;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(secureFastIndex).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}

		FieldOptions rhs = (FieldOptions) obj;
		// Only the one flag is compared, so every instance built with default settings equals
		// every other.
		return new EqualsBuilder().append(secureFastIndex, rhs.secureFastIndex).isEquals();
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("secureFastIndex", secureFastIndex);
		return builder.toString();
	}
}
