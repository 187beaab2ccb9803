/*
 * Immutable record, passed to RebalanceCallback.error, that pairs a BigIndexRebalanceException
 * with the progress at the moment of failure and, optionally, the shard move that was running.
 * Instances come only from the nested Builder: its constructor demands the exception and the
 * status, shardMove may be set afterwards, and build copies the three values into the private
 * constructor. Equality, hash and string form all use the same three fields.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** Class to report errors while rebalancing. */
public class RebalanceError {
    private final BigIndexRebalanceException bigIndexRebalanceException;
    private final ShardMove shardMove;
    private final RebalanceStatus rebalanceStatus;

    private RebalanceError(Builder builder) {
        this.bigIndexRebalanceException = builder.bigIndexRebalanceException;
        this.shardMove = builder.shardMove;
        this.rebalanceStatus = builder.rebalanceStatus;
    }

    public static class Builder {
        private final BigIndexRebalanceException bigIndexRebalanceException;
        private final RebalanceStatus rebalanceStatus;

        /**
         * Stays null unless shardMove is called, so getShardMove may return null for errors not
         * tied to one move, such as the concurrent-rebalance error that Rebalancer builds with
         * status 0 of 0.
         */
        private ShardMove shardMove;

        public Builder(BigIndexRebalanceException bigIndexRebalanceException,
                RebalanceStatus rebalanceStatus) {
            Preconditions.checkArgumentNotNull(bigIndexRebalanceException,
                    "bigIndexRebalanceException");
            Preconditions.checkArgumentNotNull(rebalanceStatus, "rebalanceStatus");

            this.bigIndexRebalanceException = bigIndexRebalanceException;
            this.rebalanceStatus = rebalanceStatus;
        }

        /**
         * Rejects null, so the field can only go from null to a move; calling it again replaces
         * the earlier move.
         */
        public Builder shardMove(ShardMove shardMove) {
            Preconditions.checkArgumentNotNull(shardMove, "moveShard");
            this.shardMove = shardMove;
            return this;
        }

        public RebalanceError build() {
            return new RebalanceError(this);
        }
    }

    public BigIndexRebalanceException getRebalanceException() {
        return bigIndexRebalanceException;
    }

    public ShardMove getShardMove() {
        return shardMove;
    }

    public RebalanceStatus getRebalanceStatus() {
        return rebalanceStatus;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(bigIndexRebalanceException).append(shardMove)
                .append(rebalanceStatus).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("rebalanceException", bigIndexRebalanceException)
                .append("shardMove", shardMove).append("rebalanceStatus", rebalanceStatus)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class check rather than instanceof keeps equals symmetric if a subclass is ever
        // added.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RebalanceError o = (RebalanceError) obj;
        return new EqualsBuilder().append(bigIndexRebalanceException, o.bigIndexRebalanceException)
                .append(shardMove, o.shardMove).append(rebalanceStatus, o.rebalanceStatus)
                .isEquals();
    }
}
