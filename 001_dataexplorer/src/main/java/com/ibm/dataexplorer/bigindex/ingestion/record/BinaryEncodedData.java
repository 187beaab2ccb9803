/*
 * Holds binary content with its ACL entries and an optional content type, built through a nested
 * Builder. The Builder wraps the given stream, whole array or array slice in a
 * CachingInputStreamReader as soon as it is constructed. It collects ACL entries keyed by their
 * entry string, and build() freezes them into an immutable list in the order they were added. The
 * bytes are only read on demand, when getBytes() delegates to the reader.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.ingestion.BinaryEncodedDataIngestionException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.binary.CachingInputStreamReader;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A container for binary content added to a BigIndex RecordSection or a
 * BigIndex Record.
 * 
 */
public class BinaryEncodedData {
	private final CachingInputStreamReader cachingInputStreamReader;
	private final Collection<AclEntry> aclEntries;
	private final String contentType;

	public static class Builder {
		private final CachingInputStreamReader cachingInputStreamReader;
		private final Map<String, AclEntry> aclEntryMap = Maps.newLinkedHashMap();
		private String contentType;

		public Builder(InputStream binaryInputStream) {
			Preconditions.checkArgumentNotNull(binaryInputStream, "binaryInputStream");
			this.cachingInputStreamReader = new CachingInputStreamReader(binaryInputStream);
		}

		public Builder(byte[] byteArray) {
			Preconditions.checkArgumentNotNull(byteArray, "byteArray");
			// The whole array is exposed, so an empty array is accepted here, unlike the slice
			// constructor, which demands at least one byte.
			this.cachingInputStreamReader = new CachingInputStreamReader(new ByteArrayInputStream(byteArray));
		}

		public Builder(byte[] byteArray, int offset, int length) {
			Preconditions.checkArgumentNotNull(byteArray, "byteArray");
			Preconditions.checkArgumentIsAtLeast(offset, 0, "offset");
			Preconditions.checkArgumentIsAtLeast(length, 1, "length");
			// The slice must lie inside the array: for a 10-byte array, offset 8 with length 3
			// ends at 11, which is greater than 10, so BinaryEncodedDataIngestionException is
			// thrown.
			if (offset + length > byteArray.length) {
				throw new BinaryEncodedDataIngestionException("Index out of bounds for byte array");
			}
			this.cachingInputStreamReader = new CachingInputStreamReader(new ByteArrayInputStream(byteArray, offset,
					length));
		}

		public Builder addAclEntry(AclEntry aclEntry) {
			Preconditions.checkArgumentNotNull(aclEntry, "aclEntry");
			// Duplicates are detected by entry string alone, so adding POSITIVE "a" and then
			// NEGATIVE "a" throws IllegalStateException instead of replacing the first entry.
			if (aclEntryMap.containsKey(aclEntry.getAclEntry())) {
				throw new IllegalStateException("Already added acl entry for [" + aclEntry.getAclEntry() + "].");
			}
			aclEntryMap.put(aclEntry.getAclEntry(), aclEntry);
			return this;
		}

		public Builder contentType(String contentType) {
			// Content type is optional; if this is never called, getContentType() returns null.
			Preconditions.checkArgumentNotBlank(contentType, "contentType");
			this.contentType = contentType;
			return this;
		}

		public BinaryEncodedData build() {
			return new BinaryEncodedData(this);
		}
	}

	private BinaryEncodedData(Builder builder) {
		this.cachingInputStreamReader = builder.cachingInputStreamReader;
		// The map's values come out in insertion order, and the copy means later Builder calls
		// cannot change this instance.
		aclEntries = ImmutableList.copyOf(builder.aclEntryMap.values());
		this.contentType = builder.contentType;
	}

	public byte[] getBytes() {
		return cachingInputStreamReader.readBytes();
	}

	public Collection<AclEntry> getAclEntries() {
		return aclEntries;
	}

	public String getContentType() {
		return contentType;
	}

	@Override
	public int hashCode() {
		// The reader object is part of the hash and of equals, so whether two instances match
		// depends on how CachingInputStreamReader defines equality.
		return new HashCodeBuilder().append(cachingInputStreamReader).append(aclEntries).append(contentType)
				.toHashCode();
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

		BinaryEncodedData rhs = (BinaryEncodedData) obj;
		return new EqualsBuilder().append(cachingInputStreamReader, rhs.cachingInputStreamReader)
				.append(aclEntries, rhs.aclEntries).append(contentType, rhs.contentType).isEquals();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("cachingInputStreamReader",
				cachingInputStreamReader).append("aclEntries", aclEntries)
				.append("contentType", contentType).toString();
	}
}
