package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

/**
 * Turns the set of moves needed to reach an optimal configuration into a sequence
 * of moves that can be executed.
 *
 *
 */
public class RebalancePlanner {
    public static List<ShardMove> sequence(final Set<ShardMove> setOfSteps) {
        // Nothing is reordered. The list follows the set's iteration order.
        return Lists.newArrayList(setOfSteps);
    }
}
