package com.ibm.dataexplorer.bigindex.rebalance;

/**
 * When another rebalance is already running, Rebalancer calls error() with a zero-of-zero status
 * and does not throw.
 */
public interface RebalanceCallback {
    /** Callback once a rebalance operation successfully completes. */
    void success();

    /** Callback if a rebalance is aborted. */
    void aborted(RebalanceStatus rebalanceStatus);

    /** Callback when a shard move starts. */
    void beginShardMove(ShardMove shardMove, RebalanceStatus rebalanceStatus);

    /** Callback when a shard move ends. */
    void endShardMove(ShardMove shardMove, RebalanceStatus rebalanceStatus);

    /** Callback when any error occurs. */
    void error(RebalanceError rebalanceError);
}
