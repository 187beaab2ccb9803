package com.ibm.dataexplorer.bigindex.health;

import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class represents all the options used to start monitoring a DataExplorer
 * cluster. It can be constructed with a builder.
 * <p>
 * This class is immutable and thread-safe.
 */
public class DataExplorerHealthMonitorOptions {
  /**
   * This is the default interval for which the Data Explorer health monitor
   * will check for problems.
   */
  public static final long DEFAULT_CHECK_INTERVAL_IN_MS = 5000L;

  /**
   * Always held in milliseconds; the builder converts before storing.
   */
  private final long checkIntervalInMs;

  private DataExplorerHealthMonitorOptions(Builder build) {
    this.checkIntervalInMs = build.checkIntervalInMs;
  }

  /**
   * Builder for creating a DataExplorerHealthMonitorOptions instance.
   * <p>
   * <strong>For more info on constructing instances with builders, please see
   * "Effective Java (Sec. 2)" by Joshua Bloch.</strong>
   */
  public static class Builder {
    /**
     * Used when checkInterval is never called: 5000 ms.
     */
    private long checkIntervalInMs = DEFAULT_CHECK_INTERVAL_IN_MS;

    /**
     * The amount of time the health monitor should wait before performing a
     * health check on a collection.
     * 
     * @param checkInterval
     *          The amount of time between each health check. Must be 1 or
     *          greater.
     * @param timeUnit
     *          The time unit that each health check will be performed in. Must
     *          not be null.
     * @return The builder object so methods can be chained. Will not be null.
     * @throws IllegalArgumentException
     *           Thrown if the time unit is null or if the check interval is
     *           less than 1.
     */
    public Builder checkInterval(long checkInterval, TimeUnit timeUnit) {
      Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
      Preconditions.checkArgumentIsAtLeast(checkInterval, 1, "checkInterval");

      // checkInterval(2, SECONDS) stores 2000. toMillis truncates, so 1500 MICROSECONDS stores 1,
      // and it saturates at Long.MAX_VALUE instead of overflowing.
      this.checkIntervalInMs = timeUnit.toMillis(checkInterval);
      return this;
    }

    /**
     * This method builds the options from a builder.
     * 
     * @return The built options. This will no longer be editable and will not
     *         be null.
     */
    public DataExplorerHealthMonitorOptions build() {
      // build can be called more than once. Each result holds the interval as it stood at that
      // call, and later builder changes do not affect it.
      return new DataExplorerHealthMonitorOptions(this);
    }
  }

  public long getCheckIntervalInMs() {
    return checkIntervalInMs;
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(checkIntervalInMs).toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    // An exact class match, not instanceof, keeps equals symmetric.
    if (obj.getClass() != getClass()) {
      return false;
    }

    DataExplorerHealthMonitorOptions rhs = (DataExplorerHealthMonitorOptions) obj;
    return new EqualsBuilder().append(checkIntervalInMs, rhs.checkIntervalInMs)
        .isEquals();
  }

  @Override
  public String toString() {
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("checkIntervalInMs", checkIntervalInMs);

    return builder.toString();
  }
}
