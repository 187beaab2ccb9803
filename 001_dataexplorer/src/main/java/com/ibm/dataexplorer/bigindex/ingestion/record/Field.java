/*
 * Immutable description of one field value: its name, a non-blank string value, a FieldType, five
 * capability flags, a weight, optional field and tokenization options, and ACL entries. It can be
 * created in two ways. The Builder starts from fixed defaults and is adjusted with chained
 * setters. The deprecated constructor copies the flags, weight and options from a FieldDefinition.
 * Equality and hashing cover every member, so two Fields that differ only in weight, or only in
 * the order of their ACL entries, are unequal.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.internal.ingestion.field.FieldUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Field {
	private final String name;
	private final String value;
	private final FieldType type;
	private final boolean searchable;
	private final boolean facetable;
	private final boolean sortable;
	private final boolean filterable;
	private final boolean retrievable;
	private final double weight;
	private final FieldOptions fieldOptions;
	private final TokenizationOptions tokenizationOptions;
	private final Collection<AclEntry> aclEntries;

	public static class Builder {
		private final String name;
		private final String value;
		private final FieldType type;

		/**
		 * Defaults: only searchable is on, and weight is 1.0; the other flags stay off until a
		 * setter enables them.
		 */
		private boolean searchable = true;
		private boolean facetable = false;
		private boolean sortable = false;
		private boolean filterable = false;
		private boolean retrievable = false;

		private double weight = 1.0d;

		private final Map<String, AclEntry> aclEntryMap = Maps.newLinkedHashMap();
		/**
		 * Both options stay null in the built Field unless their setters are called, whereas the
		 * deprecated constructor fills them from the FieldDefinition.
		 */
		private TokenizationOptions tokenizationOptions;
		private FieldOptions fieldOptions;

		public Builder(final String name, final String value, final FieldType type) {
			Preconditions.checkArgumentNotBlank(name, "name");
			// Values of every FieldType, including LONG, DOUBLE and DATE, are held as non-blank
			// strings.
			Preconditions.checkArgumentNotBlank(value, "value");
			Preconditions.checkArgumentNotNull(type, "type");

			this.name = name;
			this.value = value;
			this.type = type;
		}

		public Builder retrievable(boolean retrievable) {
			this.retrievable = retrievable;
			return this;
		}

		public Builder sortable(boolean sortable) {
			this.sortable = sortable;
			return this;
		}

		public Builder filterable(boolean filterable) {
			this.filterable = filterable;
			return this;
		}

		public Builder searchable(boolean searchable) {
			this.searchable = searchable;
			return this;
		}

		public Builder facetable(boolean facetable) {
			this.facetable = facetable;
			return this;
		}

		public Builder weight(double weight) {
			// Zero is allowed and negative weights are rejected; for example, weight(0) is
			// accepted and weight(-0.5) is rejected.
			Preconditions.checkArgumentIsAtLeast(weight, 0d, "weight");
			this.weight = weight;
			return this;
		}

		public Builder addAclEntry(AclEntry aclEntry) {
			Preconditions.checkArgumentNotNull(aclEntry, "aclEntry");
			// As in BinaryEncodedData, a second entry with the same string is rejected whatever
			// its type, so each string appears at most once per field.
			if (aclEntryMap.containsKey(aclEntry.getAclEntry())) {
				throw new IllegalStateException("Already added acl entry for [" + aclEntry.getAclEntry() + "].");
			}
			aclEntryMap.put(aclEntry.getAclEntry(), aclEntry);
			return this;
		}

		public Builder fieldOptions(FieldOptions fieldOptions) {
			Preconditions.checkArgumentNotNull(fieldOptions, "fieldOptions");
			this.fieldOptions = fieldOptions;
			return this;
		}

		public Builder tokenizationOptions(TokenizationOptions tokenizationOptions) {
			Preconditions.checkArgumentNotNull(tokenizationOptions, "tokenizationOptions");
			this.tokenizationOptions = tokenizationOptions;
			return this;
		}

		public Field build() {
			return new Field(this);
		}
	}

	/**
	 * Takes the name, type, flags and weight from the definition and only the value from the
	 * caller; this path always yields a field with no ACL entries.
	 */
	@Deprecated
	public Field(FieldDefinition fieldDefinition, String value) {
		Preconditions.checkArgumentNotNull(fieldDefinition, "fieldDefinition");
		Preconditions.checkArgumentNotBlank(value, "value");

		// FieldUtils turns the same definition into the two option objects, so they match the
		// definition's settings rather than the Builder's null defaults.
		name = fieldDefinition.getName();
		this.value = value;
		type = fieldDefinition.getType();
		searchable = fieldDefinition.isSearchable();
		sortable = fieldDefinition.isSortable();
		facetable = fieldDefinition.isFacetable();
		filterable = fieldDefinition.isFilterable();
		retrievable = fieldDefinition.isRetrievable();
		weight = fieldDefinition.getWeight();
		aclEntries = ImmutableList.of();
		fieldOptions = FieldUtils.buildFieldOptions(fieldDefinition);
		tokenizationOptions = FieldUtils.buildTokenizationOptions(fieldDefinition);
	}

	private Field(Builder builder) {
		this.name = builder.name;
		this.value = builder.value;
		this.type = builder.type;
		this.retrievable = builder.retrievable;
		this.sortable = builder.sortable;
		this.filterable = builder.filterable;
		this.weight = builder.weight;
		this.searchable = builder.searchable;
		this.facetable = builder.facetable;
		// The copy keeps the order in which entries were added; this order matters for equals and
		// hashCode.
		this.aclEntries = ImmutableList.copyOf(builder.aclEntryMap.values());
		this.fieldOptions = builder.fieldOptions;
		this.tokenizationOptions = builder.tokenizationOptions;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public FieldType getType() {
		return type;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public boolean isFacetable() {
		return facetable;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public boolean isRetrievable() {
		return retrievable;
	}

	public double getWeight() {
		return weight;
	}

	public Collection<AclEntry> getAclEntries() {
		return aclEntries;
	}

	public FieldOptions getFieldOptions() {
		return fieldOptions;
	}

	public TokenizationOptions getTokenizationOptions() {
		return tokenizationOptions;
	}

	@Override
	public int hashCode() {
		// The order in which values are appended must match the members compared in equals, so
		// that equal Fields always share a hash code.
		return new HashCodeBuilder().append(name).append(value).append(type).append(searchable).append(facetable)
				.append(sortable).append(filterable).append(retrievable).append(weight).append(aclEntries)
				.append(fieldOptions)
				.append(tokenizationOptions).toHashCode();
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

		Field rhs = (Field) obj;
		// Every member takes part, including the ACL list, which is compared element by element in
		// order.
		return new EqualsBuilder().append(name, rhs.name).append(value, rhs.value).append(type, rhs.type)
				.append(searchable, rhs.searchable).append(facetable, rhs.facetable).append(sortable, rhs.sortable)
				.append(filterable, rhs.filterable).append(retrievable, rhs.retrievable).append(weight, rhs.weight)
				.append(aclEntries, rhs.aclEntries).append(fieldOptions, rhs.fieldOptions)
				.append(tokenizationOptions, rhs.tokenizationOptions).isEquals();
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("name", name);
		builder.append("value", value);
		builder.append("type", type);
		builder.append("searchable", searchable);
		builder.append("facetable", facetable);
		builder.append("sortable", sortable);
		builder.append("filterable", filterable);
		builder.append("retrievable", retrievable);
		builder.append("weight", weight);
		builder.append("aclEntries", aclEntries);
		builder.append("fieldOptions", fieldOptions);
		builder.append("tokenizationOptions", tokenizationOptions);

		return builder.toString();
	}
}
