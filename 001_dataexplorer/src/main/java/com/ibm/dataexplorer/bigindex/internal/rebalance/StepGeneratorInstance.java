/*
 * Immutable value describing one instance in a rebalancing snapshot: its data source reference,
 * whether it is available or removed, how many unmanaged shards it carries, and the sorted set of
 * shards it holds. Equality and hashing use all four fields, whereas natural ordering uses only
 * the reference. As a result, sorted collections keep one entry per reference, while hash
 * collections tell apart instances with the same reference but different shards.
 */
package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.ibm.dataexplorer.bigindex.configuration.Serves;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class StepGeneratorInstance implements Comparable<StepGeneratorInstance>{
	
	/**
	 * AVAILABLE instances stay in the final configuration and receive shards; the calculator
	 * treats a REMOVED instance as unbalanced while it still holds any shard.
	 */
	public enum InstanceAvailability {
		AVAILABLE,
		REMOVED
	}
	
	private final DataSourceReference instanceReference;
	private final Set<Serves> shards;
	private final int numberOfUnmanagedShards;
	private final InstanceAvailability availability;
	
	public StepGeneratorInstance(final DataSourceReference instanceReference,
								 final InstanceAvailability availability,
								 final int numberOfUnmanagedShards,
			  					 final Serves ... shards) {
		this.instanceReference = instanceReference;
		this.availability = availability;
		// Duplicate shards in the varargs collapse to one entry. Guava's immutable sorted copy
		// then orders them by natural order and rejects null elements with NullPointerException.
		final Set<Serves> shardSet = Sets.newHashSet();
		for (final Serves shard : shards) {
			shardSet.add(shard);
		}
		
		this.shards = ImmutableSortedSet.copyOf(shardSet);
		this.numberOfUnmanagedShards = numberOfUnmanagedShards;
	}

	public StepGeneratorInstance(final DataSourceReference instanceRefernce,
								 final InstanceAvailability availability,
								 final int numberOfUnmanagedShards,
								 final Set<Serves> shards) {
		this.instanceReference = instanceRefernce;
		this.availability = availability;
		// This is the same sorted immutable copy as in the varargs form, so later changes to the
		// caller's set do not reach getShards.
		this.shards = ImmutableSortedSet.copyOf(shards);
		this.numberOfUnmanagedShards = numberOfUnmanagedShards;
	}

	public DataSourceReference getDataSourceReference() {
		return instanceReference;
	}

	public Set<Serves> getShards() {
		return shards;
	}

	public int getNumberOfUnmanagedShards() {
		return numberOfUnmanagedShards;
	}
	
	public InstanceAvailability getAvailability() {
		return availability;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(availability)
				.append(shards)
				.append(numberOfUnmanagedShards)
				.append(instanceReference)
				.hashCode();
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.append("instanceReference", instanceReference)
			.append("shards", shards)
			.append("numberOfUnmanagedShards", numberOfUnmanagedShards)
			.append("availability", availability)
			.toString();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		final StepGeneratorInstance rhs = (StepGeneratorInstance) obj;

		return new EqualsBuilder()
				.append(instanceReference, rhs.instanceReference)
				.append(shards, rhs.shards)
				.append(numberOfUnmanagedShards, rhs.numberOfUnmanagedShards)
				.append(availability, rhs.availability)
				.isEquals();
	}
	
	@Override
	public int compareTo(final StepGeneratorInstance other) {
		// Throws NullPointerException when either instance has a null reference.
		return instanceReference.compareTo(other.instanceReference);
	}
}
