/*
 * Immutable options for Rebalancer, holding a single value: the progress timeout in milliseconds
 * that Rebalancer passes to each RebalanceRunnable it creates.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** Options class for the rebalancer. */
public class RebalancerOptions {
    /** Default progress timeout for a shard move (one minute). */
    public static final long DEFAULT_PROGRESS_TIMEOUT_IN_MS = 60000L;

    private final long progressTimeoutInMs;

    private RebalancerOptions(Builder builder) {
        this.progressTimeoutInMs = builder.progressTimeoutInMs;
    }

    /** Builder for the RebalancerOptions class. */
    public static class Builder {
        /**
         * Starts at DEFAULT_PROGRESS_TIMEOUT_IN_MS, so a Builder built without calling
         * progressTimeout yields 60000 ms.
         */
        private long progressTimeoutInMs = DEFAULT_PROGRESS_TIMEOUT_IN_MS;

        public Builder progressTimeout(long timeout, TimeUnit timeUnit) {
            // The timeout must be at least 1 in the given unit before TimeUnit.toMillis converts
            // it. For example, 2 MINUTES becomes 120000, while sub-millisecond units truncate, so
            // 500 MICROSECONDS becomes 0 ms. Very large values saturate at Long.MAX_VALUE rather
            // than overflowing.
            Preconditions.checkArgumentIsAtLeast(timeout, 1L, "timeout");
            Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
            this.progressTimeoutInMs = timeUnit.toMillis(timeout);
            return this;
        }

        public RebalancerOptions build() {
            return new RebalancerOptions(this);
        }
    }

    public long getProgressTimeoutInMs() {
        return progressTimeoutInMs;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(progressTimeoutInMs).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        RebalancerOptions rhs = (RebalancerOptions) obj;

        return new EqualsBuilder().append(progressTimeoutInMs, rhs.progressTimeoutInMs).isEquals();
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("progressTimeoutInMs", progressTimeoutInMs);
        return builder.toString();
    }
}
