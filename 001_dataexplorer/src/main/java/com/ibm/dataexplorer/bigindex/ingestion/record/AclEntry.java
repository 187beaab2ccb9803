/*
 * Immutable value that pairs a non-blank entry string with a POSITIVE or NEGATIVE type, created
 * only through its nested Builder. The Builder validates the string when it is constructed and
 * lets the type be changed before build(). Equality and hashing use both the string and the type,
 * so the same string with different types gives two unequal entries.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AclEntry {

	public enum Type {
		POSITIVE, NEGATIVE
	};

	/**
	 * Each Builder starts from this type, so an entry whose type is never set is POSITIVE.
	 */
	public static final Type DEFAULT_TYPE = Type.POSITIVE;

	private final String aclEntry;
	private final Type type;

	public static class Builder {
		private final String aclEntry;
		private Type type = DEFAULT_TYPE;

		public Builder(String aclEntry) {
			// Null or blank strings are rejected here, so every built entry carries a non-blank
			// string.
			Preconditions.checkArgumentNotBlank(aclEntry, "aclEntry");
			this.aclEntry = aclEntry;
		}

		public Builder type(Type type) {
			Preconditions.checkArgumentNotNull(type, "type");
			this.type = type;
			return this;
		}

		public AclEntry build() {
			return new AclEntry(this);
		}
	}

	private AclEntry(Builder build) {
		this.aclEntry = build.aclEntry;
		this.type = build.type;
	}

	public String getAclEntry() {
		return aclEntry;
	}

	public Type getType() {
		return type;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(aclEntry).append(type).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Exact class comparison rather than instanceof, so an instance of a subclass never equals
		// a plain AclEntry.
		if (obj.getClass() != getClass()) {
			return false;
		}

		AclEntry rhs = (AclEntry) obj;
		return new EqualsBuilder().append(aclEntry, rhs.aclEntry)
				.append(type, rhs.type).isEquals();
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("aclEntry", aclEntry);
		builder.append("type", type);
		return builder.toString();
	}
}
