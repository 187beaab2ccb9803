/*
 * Holds one section of a record: three identifying strings, a content type, and immutable copies
 * of its field and binary-encoded-data collections. Instances come either from the deprecated
 * four-argument constructor, which always leaves binary data empty and uses the default content
 * type, or from the nested Builder. The Builder checks the identifiers up front and collects
 * fields and binary data in mutable lists. build() then hands the Builder to the private
 * constructor, which copies those lists. equals, hashCode and toString all cover the same six
 * fields, and list equality makes the order in which fields were added part of equality.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotBlank;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p/>
 * This class is immutable, and thread-safe.
 * <p/>
 * Note: The recordType, recordId, and sectionId must be non-null and non-empty.
 */
public class RecordSection {

	private final String recordType;
	private final String recordId;
	private final String sectionId;
	private final String contentType;
	/**
	 * Always an ImmutableList, whichever constructor ran, so what getFields returns cannot be
	 * modified and needs no defensive copy.
	 */
	private final Collection<Field> fields;
	/**
	 * Empty whenever the deprecated constructor is used; only the Builder can supply binary data.
	 */
	private final Collection<BinaryEncodedData> binaryEncodedData;

	/**
	 * Used by the deprecated constructor and as the Builder's starting value, so a section built
	 * without calling contentType() carries it.
	 */
	public static final String DEFAULT_CONTENT_TYPE = "application/vxml";

	@Deprecated
	public RecordSection(final String recordType, final String recordId, final String sectionId, final Collection<Field> fields) {

		// All checks run before any assignment, so a blank identifier or a null fields collection
		// fails without producing a partly set object.
		checkArgumentNotBlank(recordId, "recordId");
		checkArgumentNotBlank(recordType, "recordType");
		checkArgumentNotBlank(sectionId, "sectionId");
		checkArgumentNotNull(fields, "fields");

		this.recordId = recordId;
		this.recordType = recordType;
		this.sectionId = sectionId;
		// The copy means later changes to the caller's collection do not reach this section;
		// Guava's copyOf also throws NullPointerException on a null element.
		this.fields = ImmutableList.copyOf(fields);
		this.binaryEncodedData = ImmutableList.<BinaryEncodedData> of();
		this.contentType = DEFAULT_CONTENT_TYPE;
	}

	/**
	 * No checks here: the Builder constructor already validated the identifiers and contentType()
	 * rejects blanks, so every Builder state can be built.
	 */
	private RecordSection(final Builder builder) {

		this.recordType = builder.recordType;
		this.recordId = builder.recordId;
		this.sectionId = builder.sectionId;
		// Snapshots the Builder's current list, so adding more to the Builder afterwards affects
		// only later build() calls, not sections already built.
		this.fields = ImmutableList.copyOf(builder.fields);
		this.binaryEncodedData = ImmutableList.copyOf(builder.binaryEncodedData);
		this.contentType = builder.contentType;
	}

	/**
	 * A builder for {@link RecordSection}s.
	 * <p/>
	 * This class is <b>not</b> immutable nor thread-safe.
	 * <p/>
	 * The recordType, recordId, and sectionId must be non-null and non-empty.
	 */
	public static class Builder {

		private final String recordType;
		private final String recordId;
		private final String sectionId;
		/**
		 * ArrayLists keep insertion order and duplicates, so adding the same field twice yields
		 * two entries in the built section.
		 */
		private final Collection<Field> fields = Lists.newArrayList();
		private final Collection<BinaryEncodedData> binaryEncodedData = Lists.newArrayList();
		private String contentType = DEFAULT_CONTENT_TYPE;

		public Builder(final String recordType, final String recordId, final String sectionId) {

			checkArgumentNotBlank(recordType, "recordType");
			checkArgumentNotBlank(recordId, "recordId");
			checkArgumentNotBlank(sectionId, "sectionId");

			this.recordType = recordType;
			this.recordId = recordId;
			this.sectionId = sectionId;
		}

		/**
		 * @param fields
		 *            a non-null Collection of {@link Field} objects.
		 * @return this instance
		 */
		public Builder addFields(final Collection<Field> fields) {

			checkArgumentNotNull(fields, "fields");
			// Only the collection itself is null-checked; a null element inside it is accepted
			// here and fails later when build() copies the list.
			this.fields.addAll(fields);
			return this;
		}

		/**
		 * @param field
		 *            a non-null {@link Field} object.
		 * @return this instance
		 */
		public Builder addField(final Field field) {

			checkArgumentNotNull(field, "field");
			this.fields.add(field);
			return this;
		}

		/**
		 * @param binaryEncodedData
		 *            a non-null {@link BinaryEncodedData} object.
		 * @return this instance
		 */
		public Builder addBinaryEncodedData(final BinaryEncodedData binaryEncodedData) {

			checkArgumentNotNull(binaryEncodedData, "binaryEncodedData");
			this.binaryEncodedData.add(binaryEncodedData);
			return this;
		}

		/**
		 * @param binaryEncodedData
		 *            a non-null Collection of {@link BinaryEncodedData} objects.
		 * @return this instance
		 */
		public Builder addBinaryEncodedData(final Collection<BinaryEncodedData> binaryEncodedData) {

			checkArgumentNotNull(binaryEncodedData, "binaryEncodedData");
			this.binaryEncodedData.addAll(binaryEncodedData);
			return this;
		}

		/**
		 * @param contentType
		 *            a non-null, non-empty value.
		 * @return this instance
		 */
		public Builder contentType(final String contentType) {

			checkArgumentNotBlank(contentType, "contentType");
			this.contentType = contentType;
			return this;
		}

		/**
		 * May be called repeatedly; each call takes a fresh copy of the accumulated lists, so two
		 * calls with no adds in between give equal sections.
		 */
		public RecordSection build() {

			return new RecordSection(this);
		}
	}

	public String getRecordType() {

		return this.recordType;
	}

	public String getRecordId() {

		return this.recordId;
	}

	public String getSectionId() {

		return this.sectionId;
	}

	public String getContentType() {

		return this.contentType;
	}

	public Collection<Field> getFields() {

		return this.fields;
	}

	public Collection<BinaryEncodedData> getBinaryEncodedData() {

		return this.binaryEncodedData;
	}

	@Override
	public int hashCode() {

		// Uses the same six fields as equals, keeping equal sections hashing equally.
		return new HashCodeBuilder()
				.append(this.recordId)
				.append(this.recordType)
				.append(this.sectionId)
				.append(this.fields)
				.append(this.binaryEncodedData)
				.append(this.contentType)
				.toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {

		if (obj == null) {
			return false;
		} else if (obj == this) {
			return true;
		} else if (obj.getClass() != getClass()) {
			return false;
		}

		final RecordSection rhs = (RecordSection) obj;

		return new EqualsBuilder()
				.append(this.recordId, rhs.recordId)
				.append(this.recordType, rhs.recordType)
				.append(this.sectionId, rhs.sectionId)
				.append(this.fields, rhs.fields)
				.append(this.binaryEncodedData, rhs.binaryEncodedData)
				.append(this.contentType, rhs.contentType)
				.isEquals();
	}

	@Override
	public String toString() {

		final ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("recordType", this.recordType);
		builder.append("recordId", this.recordId);
		builder.append("sectionId", this.sectionId);
		builder.append("fields", this.fields);
		builder.append("binaryEncodedData", this.binaryEncodedData);
		builder.append("contentType", this.contentType);
		return builder.toString();
	}
}
