package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Generates the optimal set of moves to rebalance a set of collections.  The initial configuration
 * should support rebalancing (see the ShardPerInstanceCalculator class).
 *
 * The most important thing to keep in mind when dealing with shards and ports in BigIndex is
 * that all replicas of the same shard have the same port.  This means that when a shard is moved
 * from one instance to another, it will still keep the same port.
 *
 */
public class OptimizedRebalanceStepGenerator {

    private final Set<StepGeneratorInstance> initialInstances;

    /**
     * The set must be non-empty. It is kept as passed, not copied, and every later call to
     * generateRebalanceMoves() starts from it.
     */
    public OptimizedRebalanceStepGenerator(Set<StepGeneratorInstance> initialInstances) {
        Preconditions.checkArgumentNotEmpty(initialInstances, "initialInstances");

        this.initialInstances = initialInstances;
    }

    /**
     * @return all rebalanceMoves for this rebalance configuration.  If null, the configuration
     * cannot be rebalanced with the current number of machines.
     */
    public Set<ShardMove> generateRebalanceMoves() {
        // The replica count is checked before the search. A null return then means too few
        // instances, not that the search failed.
        final ShardPerInstanceCalculator shardPerInstanceCalculator =
                new ShardPerInstanceCalculator(initialInstances);
        if (shardPerInstanceCalculator.moreReplicasExistThanFinalInstances()) {
            // If more replicas exist than final instances, then there cannot be enough instances
            // to house the mirrors.
            return null;
        }

        // The search starts with no shard/instance pair used.
        final Set<ShardInstancePair> previouslyMovedShards = ImmutableSet.of();
        final Set<ShardMove> moves = generateRebalanceMoves(initialInstances, previouslyMovedShards);
        // A null here, after the replica check passed, means the search found no plan. That is
        // reported as a failure, not as "cannot rebalance".
        if (moves == null) {
            // This should never happen.
            throw new RuntimeException("Could not balance valid configuration.");
        }
        return moves;
    }

    /**
     * @return set of shard moves computed in an incremental manner
     */
    private Set<ShardMove> generateRebalanceMoves(final Set<StepGeneratorInstance> instances,
            final Set<ShardInstancePair> previouslyMovedShards) {
        // This is a depth-first search with backtracking. Each level tries one move and recurses
        // on the resulting instances, and the first branch that reaches balance wins. Null means
        // no branch from this state balances. Every move adds two pairs to the used set, and a
        // used pair can never move again, so each branch stops.
        final ShardPerInstanceCalculator shardPerInstanceCalculator =
                new ShardPerInstanceCalculator(instances);
        final Set<ShardMove> generatedMoves = Sets.newHashSet();
        // An already balanced configuration returns an empty set, not null. An empty set counts as
        // success.
        if (shardPerInstanceCalculator.isBalanced()) {
            // No more moves to perform
            return generatedMoves;
        }

        for (StepGeneratorInstance fromInstance :
                shardPerInstanceCalculator.getInstancesToMoveFrom()) {
            final Set<Serves> shards = fromInstance.getShards();
            for (Serves shard : shards) {
                List<StepGeneratorInstance> instancesToMoveReplicatedShardTo =
                        shardPerInstanceCalculator.findInstancesToMoveReplicatedShardTo(shard);
                for (StepGeneratorInstance toInstance : instancesToMoveReplicatedShardTo) {
                    // A shard already moved off the source, or onto the target, in this branch is
                    // skipped. Without this a shard could bounce between two instances forever.
                    if (!shardHasBeenPreviouslyMoved(fromInstance.getDataSourceReference(),
                            shard, previouslyMovedShards) &&
                        !shardHasBeenPreviouslyMoved(toInstance.getDataSourceReference(),
                                shard, previouslyMovedShards)) {
                        // Generate new list of instances
                        final Set<StepGeneratorInstance> newInstances =
                                shardPerInstanceCalculator.generateNewInstancesForMovedShard(
                                        fromInstance,
                                        shard,
                                        toInstance);

                        // Add the moves for this step
                        final Integer port = shard.getPort();
                        // All replicas of a shard share one port, so the move keeps the shard's
                        // own port.
                        final ShardMove shardMove =
                                new ShardMove(
                                        fromInstance.getDataSourceReference(),
                                        toInstance.getDataSourceReference(),
                                        shard,
                                        port);

                        // Generate the moves for the remaining instances
                        final Set<ShardInstancePair> usedShardsIncludingCurrentMove =
                                addShardToPreviouslyUsedShards(shard,
                                        fromInstance.getDataSourceReference(),
                                        toInstance.getDataSourceReference(),
                                        previouslyMovedShards);
                        final Set<ShardMove> moves =
                                generateRebalanceMoves(newInstances,
                                        usedShardsIncludingCurrentMove);

                        // Combine moves for this step with the moves in the list of instances
                        if (moves != null) {
                            generatedMoves.addAll(moves);
                            generatedMoves.add(shardMove);
                            // The first successful branch is returned without trying the other
                            // candidates, so the result is the first plan found, not a compared
                            // best one.
                            return ImmutableSet.copyOf(generatedMoves);
                        }
                    }
                }
            }
        }

        // Could not find set of moves to rebalance the instances.
        return null;
    }

    private boolean shardHasBeenPreviouslyMoved(DataSourceReference dataSourceReference,
            Serves shard, Set<ShardInstancePair> previouslyMovedShards) {
        ShardInstancePair shardInstancePair = new ShardInstancePair(shard, dataSourceReference);
        return previouslyMovedShards.contains(shardInstancePair);
    }

    private Set<ShardInstancePair> addShardToPreviouslyUsedShards(final Serves shard,
            final DataSourceReference fromInstanceReference,
            final DataSourceReference toInstanceReference,
            final Set<ShardInstancePair> previouslyMovedShards) {
        // This is a fresh copy, so sibling branches never see this move. The caller's set is left
        // unchanged.
        final Set<ShardInstancePair> usedShardsIncludingNewMove = Sets.newHashSet(previouslyMovedShards);
        usedShardsIncludingNewMove.add(new ShardInstancePair(shard, fromInstanceReference));
        usedShardsIncludingNewMove.add(new ShardInstancePair(shard, toInstanceReference));
        return usedShardsIncludingNewMove;
    }

    /**
     * This is a value key for the used-pair set. Equality covers both the shard and the instance
     * reference, so the same shard on two instances gives two distinct pairs.
     */
    static class ShardInstancePair {
        private final Serves shard;
        private final DataSourceReference instanceReference;

        public ShardInstancePair(final Serves shard,
                final DataSourceReference instanceReference) {
            this.shard = shard;
            this.instanceReference = instanceReference;
        }

        public Serves getShard() {
            return shard;
        }

        public DataSourceReference getInstanceReference() {
            return instanceReference;
        }

        /**
         * hashCode and equals must use the same two fields, or set lookups in
         * shardHasBeenPreviouslyMoved will miss.
         */
        @Override
        public int hashCode() {
            return new HashCodeBuilder()
                    .append(shard)
                    .append(instanceReference)
                    .toHashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ShardInstancePair rhs = (ShardInstancePair) obj;
            return new EqualsBuilder()
                    .append(shard, rhs.shard)
                    .append(instanceReference, rhs.instanceReference)
                    .isEquals();
        }
    }
}
