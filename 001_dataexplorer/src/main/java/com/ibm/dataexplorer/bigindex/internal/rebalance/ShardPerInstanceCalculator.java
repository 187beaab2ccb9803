/*
 * Evaluates one fixed snapshot of instances for shard rebalancing. It derives the ideal number of
 * shards per available instance, checks whether every instance sits within the floor and ceiling
 * of that ideal, and picks source and target instances for a move. Each derived value is computed
 * on first request and cached in a nullable field, which is sound because the snapshot is an
 * immutable copy taken in the constructor. generateNewInstancesForMovedShard applies a move by
 * returning a new snapshot and leaves this one unchanged, so evaluating the result needs a new
 * calculator over that set.
 */
package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.ibm.dataexplorer.bigindex.internal.rebalance.StepGeneratorInstance.InstanceAvailability;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.CompareToBuilder;

public class ShardPerInstanceCalculator {
	
	private final Set<StepGeneratorInstance> instances;
	/**
	 * Lazily filled caches where null means not yet computed; none is ever reset, since the
	 * instance set cannot change after construction.
	 */
	private Double optimalShardsPerInstance;
	private Boolean isBalanced;
	private Boolean moreReplicasExistThanFinalInstances;
	private Set<StepGeneratorInstance> instancesToMoveFrom;
	private List<StepGeneratorInstance> instancesToMoveTo;
	
	public ShardPerInstanceCalculator(final Set<StepGeneratorInstance> instances) {
		Preconditions.checkArgumentNotEmpty(instances, "instances");
		
		// The immutable copy keeps the cached results valid even if the caller later changes the
		// set it passed in.
		this.instances = ImmutableSet.copyOf(instances);
	}
	
	public boolean isBalanced() {
		
		
		if (this.isBalanced == null) {
			isBalanced = true;
			for (final StepGeneratorInstance instance : instances) {
				// An instance fails when it is removed but still holds shards, or when it is
				// available with a count outside the floor-to-ceiling band of the optimum; a
				// removed instance with no shards never fails.
				if (removedInstanceHasRemainingShards(instance) || instanceShardNumberIsAboveMax(instance) || instanceShardNumberIsBelowMin(instance)) {
					isBalanced = false;
				}
			}
		}
		
		return isBalanced;
	}
	
	public double getOptimalShardsPerInstance() {
		
		if (optimalShardsPerInstance == null) {
			// Every shard replica held is counted, including those on removed instances, since
			// they must move to available ones; only available instances count in the divisor.
			// Example: available instances with 4, 3 and 2 shards plus a removed one with 1 give
			// 10 / 3 = 3.33.
			double totalShards = 0d;
			double totalInstancesInFinalConfiguration = 0d;
			for (final StepGeneratorInstance instance : instances) {
				totalShards += instance.getShards().size();
				if (instance.getAvailability() == InstanceAvailability.AVAILABLE) {
					totalInstancesInFinalConfiguration++;
				}
			}
			
			// This is double division, so with no available instance it yields Infinity, or NaN
			// when there are also no shards, instead of throwing.
			optimalShardsPerInstance = (totalShards/totalInstancesInFinalConfiguration);
		}
		
		return optimalShardsPerInstance;
	}
	
	public boolean moreReplicasExistThanFinalInstances() {
		
		if (moreReplicasExistThanFinalInstances == null) {
			moreReplicasExistThanFinalInstances = false;
			
			// Maps each distinct shard to how many instances in the snapshot hold it. The flag is
			// set when some shard has more holders than there are available instances. Example: a
			// shard held by three instances while only two are available sets the flag, because
			// its copies cannot all sit on distinct available instances.
			final Map<Serves, Integer> numberOfShardReplicas = Maps.newHashMap();
			int numberOfInstancesInFinalConfiguration = 0;
			for (final StepGeneratorInstance instance : instances) {
				if (instance.getAvailability() == InstanceAvailability.AVAILABLE) { 
					numberOfInstancesInFinalConfiguration++;
				}
				for (final Serves shard : instance.getShards()) {
					final Integer oldNumber = numberOfShardReplicas.get(shard);
					if (oldNumber != null) {
						numberOfShardReplicas.put(shard, oldNumber + 1);
					} else {
						numberOfShardReplicas.put(shard, 1);
					}
				}
			}
			
			for (final Integer replicaNumber : numberOfShardReplicas.values()) {
				if (replicaNumber > numberOfInstancesInFinalConfiguration) {
					moreReplicasExistThanFinalInstances = true;
				}
			}
		}
		
		return moreReplicasExistThanFinalInstances;
	}
	
	/**
	 * The floor and ceiling of the optimum form the balanced band. With 3.33 the band is 3 to 4;
	 * with an exact 3 both bounds are 3.
	 */
	public double getMinBalancedShardsPerInstance() {
		return Math.floor(getOptimalShardsPerInstance());
	}
	
	public double getMaxBalancedShardsPerInstance() {
		return Math.ceil(getOptimalShardsPerInstance());
	}
	
	public boolean removedInstanceHasRemainingShards(final StepGeneratorInstance instance) {
		Preconditions.checkArgumentNotNull(instance, "instance");
		
		return ((instance.getAvailability() == InstanceAvailability.REMOVED) && (instance.getShards().size() > 0));
	}
	
	public boolean instanceShardNumberIsBelowMin(final StepGeneratorInstance instance) {
		Preconditions.checkArgumentNotNull(instance, "instance");
		
		return ((instance.getAvailability() == InstanceAvailability.AVAILABLE) && (instance.getShards().size() < getMinBalancedShardsPerInstance()));
	}
	
	public boolean instanceShardNumberIsAboveMax(final StepGeneratorInstance instance) {
		Preconditions.checkArgumentNotNull(instance, "instance");
		
		return ((instance.getAvailability() == InstanceAvailability.AVAILABLE) && (instance.getShards().size() > getMaxBalancedShardsPerInstance()));
	}
	
	public Set<StepGeneratorInstance> getInstancesToMoveFrom() {
		if (instancesToMoveFrom == null) {
			// The natural ordering compares only the data source reference.
			instancesToMoveFrom = ImmutableSortedSet.copyOf(calculateInstancesToMoveFrom());
		}
		
		return instancesToMoveFrom;
	}
	
	private List<StepGeneratorInstance> calculateInstancesToMoveTo() {
		
		final List<StepGeneratorInstance> calculatedInstancesToMoveTo = Lists.newArrayList();
		
		for (final StepGeneratorInstance instance : instances) {
			// Targets are available instances strictly below the ceiling. With a ceiling of 4, an
			// instance holding 3 qualifies and one holding 4 does not.
			if (instance.getAvailability() == InstanceAvailability.AVAILABLE && instance.getShards().size() < getMaxBalancedShardsPerInstance()) {
				calculatedInstancesToMoveTo.add(instance);
			}
		}
		
		return calculatedInstancesToMoveTo;
	}
	
	public List<StepGeneratorInstance> getInstancesToMoveTo() {
		
		if (instancesToMoveTo == null) {
			// Ordered fewest shards first, so the first element is the least loaded target.
			instancesToMoveTo = createImmutableListSortedByShardNumber(calculateInstancesToMoveTo());
		}
		
		return instancesToMoveTo;
	}
	
	public Set<StepGeneratorInstance> generateNewInstancesForMovedShard(final StepGeneratorInstance fromInstance,
																		final Serves shard, 
																		final StepGeneratorInstance toInstance) {

		Preconditions.checkArgumentNotNull(fromInstance, "fromInstance");
		Preconditions.checkArgumentNotNull(shard, "shard");
		Preconditions.checkArgumentNotNull(toInstance, "toInstance");
		
		//move the shard from "fromInstance" to "toInstance"
		final Set<StepGeneratorInstance> newInstances = Sets.newHashSet();
		for (final StepGeneratorInstance instance : instances) {
			final Set<Serves> newShards = Sets.newHashSet();
			newShards.addAll(instance.getShards());
			// Matching is by reference identity, so fromInstance and toInstance must be the very
			// objects held in this snapshot, such as those returned by the getters; equal copies
			// match nothing. If both arguments are the same object, only the removal happens and
			// the shard disappears.
			if (instance == fromInstance) {
				newShards.remove(shard);
			} else if (instance == toInstance) {
				newShards.add(shard);
			}
			
			// Every instance is rebuilt, whether or not it is involved in the move, keeping its
			// reference, availability and unmanaged count.
			newInstances.add(new StepGeneratorInstance(instance.getDataSourceReference(), instance.getAvailability(), instance.getNumberOfUnmanagedShards(), ImmutableSortedSet.copyOf(newShards)));
		}
		
		return ImmutableSet.copyOf(newInstances);
	}
	
	private Set<StepGeneratorInstance> calculateInstancesToMoveFrom() {
		final Set<StepGeneratorInstance> calculatedInstancesToMoveFrom = Sets.newHashSet();
		
		//Instances that have a removed state that still have shards.
		for (final StepGeneratorInstance instance : instances) {
			// Tier one: removed instances that still hold shards are drained before any other
			// source is considered.
			if ((instance.getAvailability() == InstanceAvailability.REMOVED) && (instance.getShards().size() > 0)) {
				calculatedInstancesToMoveFrom.add(instance);
			}
		}
		
		//If there is no instance with a removed state and shards, find an instance with too many shards
		if (calculatedInstancesToMoveFrom.isEmpty()) {
			for (final StepGeneratorInstance instance : instances) {
				// Tier two, reached only when tier one found nothing: instances over the ceiling.
				// Availability is not checked here, because every removed instance with shards was
				// already caught in tier one.
				if (instance.getShards().size() > getMaxBalancedShardsPerInstance()) {
					calculatedInstancesToMoveFrom.add(instance);
				}
			}
		}
		
		//If there are no instances with too many shards, find an instance that can be balanced
		if (calculatedInstancesToMoveFrom.isEmpty()) {
			for (final StepGeneratorInstance instance : instances) {
				// Tier three: instances exactly at the ceiling, which can give a shard to an
				// instance below it. Example: an optimum of 3.33 makes every 4-shard instance a
				// source.
				if (instance.getShards().size() == getMaxBalancedShardsPerInstance()) {
					calculatedInstancesToMoveFrom.add(instance);
				}
			}
		}
		
		return ImmutableSet.copyOf(calculatedInstancesToMoveFrom);
	}
	
	private List<StepGeneratorInstance> createImmutableListSortedByShardNumber(final List<StepGeneratorInstance> instancesToSort) {
		final Comparator<StepGeneratorInstance> leastShards = new Comparator<StepGeneratorInstance>() {
			@Override
			public int compare(final StepGeneratorInstance leftInstance, final StepGeneratorInstance rightInstance) {
				// Orders by held shard count, then by unmanaged shard count, then by natural order
				// on the data source reference, so ties break the same way on every run.
				return new CompareToBuilder()
								.append(leftInstance.getShards().size(), rightInstance.getShards().size())
								.append(leftInstance.getNumberOfUnmanagedShards(), rightInstance.getNumberOfUnmanagedShards())
								.append(leftInstance, rightInstance)
								.toComparison();
			}
		};
		
		// Sorts the given list in place; both callers pass a freshly built list.
		Collections.sort(instancesToSort, leastShards);
		
		return ImmutableList.copyOf(instancesToSort);
	}
	
	public List<StepGeneratorInstance> findInstancesToMoveReplicatedShardTo(final Serves shard) {
		Preconditions.checkArgumentNotNull(shard, "shard");
		
		final List<StepGeneratorInstance> instancesToMoveReplicatedShardTo = Lists.newArrayList();
		
		// First preference is a below-ceiling target that does not already hold this shard, so
		// that no instance ends up with two copies of it.
		for (final StepGeneratorInstance instance : getInstancesToMoveTo()) {
			if (instance.getAvailability() == InstanceAvailability.AVAILABLE && !instance.getShards().contains(shard)) {
				instancesToMoveReplicatedShardTo.add(instance);
			}
		}
		
		// Fallback when every below-ceiling target already holds the shard: any available instance
		// lacking it, even one at or above the ceiling. The result is empty when every available
		// instance already has the shard.
		if (instancesToMoveReplicatedShardTo.isEmpty()) {
			for (final StepGeneratorInstance instance : instances) {
				if (instance.getAvailability() == InstanceAvailability.AVAILABLE && !instance.getShards().contains(shard)) {
					instancesToMoveReplicatedShardTo.add(instance);
				}
			}
		}
		
		return createImmutableListSortedByShardNumber(instancesToMoveReplicatedShardTo);
	}	
}
