/*
 * Immutable record identified by a type and an id, holding its fields, its binary content parts
 * and a content type. The nested Builder requires a non-blank type and id and collects fields and
 * binary parts in order, allowing duplicates. Its build() copies both lists into immutable ones. A
 * deprecated constructor takes a ready collection of fields and leaves binary data empty. On both
 * paths the content type starts as DEFAULT_CONTENT_TYPE.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A record of a given type and id, holding its fields and binary encoded data.
 */
public class Record {
	public static final String DEFAULT_CONTENT_TYPE = "application/vxml";

	private final String type;
	private final String id;
	private final Collection<Field> fields;
	private final Collection<BinaryEncodedData> binaryEncodedData;
	private final String contentType;

	public static class Builder {
		private final String recordType;
		private final String recordId;
		/**
		 * Array lists keep the order of additions and accept the same Field more than once; the
		 * Builder does not check field names for duplicates.
		 */
		private final Collection<Field> fields = Lists.newArrayList();
		private final Collection<BinaryEncodedData> binaryEncodedData = Lists.newArrayList();

		private String contentType = DEFAULT_CONTENT_TYPE;

		public Builder(final String recordType, final String recordId) {
			Preconditions.checkArgumentNotBlank(recordType, "recordType");
			Preconditions.checkArgumentNotBlank(recordId, "recordId");
			this.recordType = recordType;
			this.recordId = recordId;
		}

		public Builder addField(final Field field) {
			Preconditions.checkArgumentNotNull(field, "field");
			this.fields.add(field);
			return this;
		}

		public Builder addFields(final Collection<Field> fields) {
			Preconditions.checkArgumentNotNull(fields, "fields");
			// Only the collection itself is null-checked here; a null element surfaces later, when
			// ImmutableList.copyOf in build() throws NullPointerException.
			this.fields.addAll(fields);
			return this;
		}

		public Builder addBinaryEncodedData(final BinaryEncodedData binaryEncodedData) {
			Preconditions.checkArgumentNotNull(binaryEncodedData, "binaryEncodedData");
			this.binaryEncodedData.add(binaryEncodedData);
			return this;
		}

		public Builder addBinaryEncodedData(final Collection<BinaryEncodedData> binaryEncodedData) {
			Preconditions.checkArgumentNotNull(binaryEncodedData, "binaryEncodedData");
			// The same rule applies: null elements pass here and fail at build().
			this.binaryEncodedData.addAll(binaryEncodedData);
			return this;
		}

		public Builder contentType(final String contentType) {
			// Blank values are rejected; omitting the call keeps DEFAULT_CONTENT_TYPE.
			Preconditions.checkArgumentNotBlank(contentType, "contentType");
			this.contentType = contentType;
			return this;
		}

		public Record build() {
			return new Record(this);
		}
	}

	@Deprecated
	public Record(final String type, final String id, Collection<Field> fields) {
		Preconditions.checkArgumentNotBlank(type, "type");
		Preconditions.checkArgumentNotBlank(id, "id");
		Preconditions.checkArgumentNotNull(fields, "fields");

		this.id = id;
		this.type = type;
		// Copying decouples the record from the caller's collection; the content type cannot be
		// changed on this path.
		this.fields = ImmutableList.copyOf(fields);
		this.binaryEncodedData = ImmutableList.of();
		this.contentType = DEFAULT_CONTENT_TYPE;
	}

	private Record(Builder builder) {
		this.type = builder.recordType;
		this.id = builder.recordId;
		// Copies are taken at build time, so the Builder can keep being used and later additions
		// do not reach Records that are already built.
		this.binaryEncodedData = ImmutableList.copyOf(builder.binaryEncodedData);
		this.fields = ImmutableList.copyOf(builder.fields);
		this.contentType = builder.contentType;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getContentType() {
		return contentType;
	}

	public Collection<Field> getFields() {
		return fields;
	}

	public Collection<BinaryEncodedData> getBinaryEncodedData() {
		return binaryEncodedData;
	}

	@Override
	public int hashCode() {
		// Covers the same five members that equals compares, keeping the two consistent.
		return new HashCodeBuilder().append(id).append(type).append(fields).append(binaryEncodedData)
				.append(contentType).toHashCode();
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

		Record rhs = (Record) obj;
		return new EqualsBuilder().append(id, rhs.id).append(type, rhs.type).append(fields, rhs.fields)
				.append(binaryEncodedData, rhs.binaryEncodedData).append(contentType, rhs.contentType).isEquals();
	}

	@Override
	public String toString() {
		// The fields appear under the label "fieldValues" in this output.
		return new ToStringBuilder(this).append("id", id).append("type", type)
				.append("fieldValues", fields).append("binaryEncodedData", binaryEncodedData)
				.append("contentType", contentType).toString();
	}
}
