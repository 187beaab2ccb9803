/*
 * Immutable progress snapshot of a rebalance: how many shard moves are done out of how many are
 * planned. It is made through the nested Builder, whose constructor does all the validation, and
 * is compared, hashed and printed by both counts.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** A status class to report on how much work is needed to perform a rebalance. */
public class RebalanceStatus {
    private final int completedMoves;
    private final int totalMoves;

    private RebalanceStatus(Builder builder) {
        this.completedMoves = builder.completedMoves;
        this.totalMoves = builder.totalMoves;
    }

    public static class Builder {
        private final int completedMoves;
        private final int totalMoves;

        public Builder(int completedMoves, int totalMoves) {
            // Only completed <= total is enforced, and negatives pass as long as that order holds.
            // So (0, 0), which Rebalancer uses for the concurrent-rebalance error, is valid, while
            // (3, 2) throws IllegalArgumentException.
            if (completedMoves > totalMoves) {
                throw new IllegalArgumentException("completedMoves[" + completedMoves
                        + "] must be <= totalMoves[" + totalMoves + "].");
            }
            this.completedMoves = completedMoves;
            this.totalMoves = totalMoves;
        }

        /**
         * The Builder has no setters, so build can be called more than once and each call returns
         * a new, equal status.
         */
        public RebalanceStatus build() {
            return new RebalanceStatus(this);
        }
    }

    public int getCompletedMoves() {
        return completedMoves;
    }

    public int getTotalMoves() {
        return totalMoves;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(completedMoves).append(totalMoves).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("completedMoves", completedMoves)
                .append("totalMoves", totalMoves).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RebalanceStatus o = (RebalanceStatus) obj;
        return new EqualsBuilder().append(completedMoves, o.completedMoves)
                .append(totalMoves, o.totalMoves).isEquals();
    }
}
