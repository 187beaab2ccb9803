/*
 * Immutable value object for one section of a record: the record's type and id, the section id,
 * and the section's fields. The constructor rejects blank ids and a null field collection before
 * storing anything. equals, hashCode and toString all use the same four values, so two sections
 * built from equal inputs behave as the same key in hash-based collections.
 */
package com.ibm.dataexplorer.bigsearch.record;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A single section of data for a record, holding its set of fields.
 */
@Deprecated
public class RecordSection {

	private final String recordType;
	private final String sectionId;
	private final String recordId;

	private final Collection<Field> fieldValues;

	@Deprecated
	public RecordSection(String recordType, String recordId, String sectionId,
			Collection<Field> fields) {

		Preconditions.checkArgumentNotBlank(recordId, "recordId");
		Preconditions.checkArgumentNotBlank(recordType, "recordType");
		Preconditions.checkArgumentNotBlank(sectionId, "sectionId");
		Preconditions.checkArgumentNotNull(fields, "fields");

		this.recordId = recordId;
		this.recordType = recordType;
		this.sectionId = sectionId;
		// Guava copies the fields into an immutable list, so later changes to the caller's
		// collection do not show here and the list from getFields cannot be modified; copyOf also
		// rejects null elements. Field order is kept, and it counts for equality.
		this.fieldValues = ImmutableList.copyOf(fields);
	}

	@Deprecated
	public String getRecordType() {
		return this.recordType;
	}

	@Deprecated
	public String getRecordId() {
		return this.recordId;
	}

	@Deprecated
	public String getSectionId() {
		return this.sectionId;
	}

	@Deprecated
	public Collection<Field> getFields() {
		return this.fieldValues;
	}

	@Deprecated
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.recordId)
				.append(this.recordType).append(this.sectionId)
				.append(this.fieldValues).toHashCode();
	}

	@Deprecated
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Exact class comparison rather than instanceof: an instance of a subclass is never equal
		// to a plain RecordSection, which keeps equals symmetric.
		if (obj.getClass() != getClass()) {
			return false;
		}

		RecordSection rhs = (RecordSection) obj;
		return new EqualsBuilder().append(this.recordType, rhs.recordType)
				.append(this.recordId, rhs.recordId)
				.append(this.sectionId, rhs.sectionId)
				.append(this.fieldValues, rhs.fieldValues).isEquals();
	}

	@Deprecated
	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("recordType", this.recordType);
		builder.append("recordId", this.recordId);
		builder.append("sectionId", this.sectionId);
		builder.append("fieldValues", this.fieldValues);
		return builder.toString();
	}
}
