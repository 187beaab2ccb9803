package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Contains information about a single audit log item
 */
public class AuditLogItem {

  /**
   * Represents the state of the enqueue.
   */
  public enum State {
    SUCCESS,
    PARTIAL_SUCCESS,
    ERROR
  }

  private final String enqueueId;
  private final State state;
  private final List<String> errors;

  private AuditLogItem(Builder builder) {
    this.enqueueId = builder.enqueueId;
    this.state = builder.state;
    // The errors are copied into an immutable list. Later addError calls on the same builder do
    // not change items already built, and callers cannot change getErrors. A null passed to
    // addError makes this copy throw NullPointerException.
    this.errors = ImmutableList.copyOf(builder.errors);
  }

  /**
   * A builder for the AuditLogItem class, ensuring that it is built only when
   * all of its required parameters have been set.
   */
  public static class Builder {
    private final String enqueueId;
    private final State state;
    private final List<String> errors = Lists.newArrayList();

    /**
     * Create a new builder for the AuditLogItem class.
     *
     * @param enqueueId the enqueueId of the audit log entry
     * @param state the state of the audit log entry
     */
    public Builder(String enqueueId, State state) {
      this.enqueueId = enqueueId;
      this.state = state;
    }

    /**
     * Adds an error to the builder.
     *
     * @param error the error that occurred during enqueuing
     * @return A reference to the builder that called the method.
     */
    public Builder addError(String error) {
      this.errors.add(error);
      return this;
    }

    /**
     * Builds an AuditLogItem based on the members
     * in the Builder.
     *
     * @return the new AuditLogItem built based on the Builder.
     */
    public AuditLogItem build() {
      // A builder may be built more than once; each item gets a snapshot of the errors added so
      // far.
      return new AuditLogItem(this);
    }
  }

  /**
   *
   * @return the enqueue id of the audit log entry
   */
  public String getEnqueueId() {
    return enqueueId;
  }

  /**
   *
   * @return the state of the audit log entry
   */
  public State getState() {
    return state;
  }

  /**
   *
   * @return the errors from an audit log entry
   */
  public List<String> getErrors() {
    return errors;
  }

  @Override
  public int hashCode() {
    // The order of errors matters for both the hash and equality, so the same errors in a
    // different order give a different item.
    return new HashCodeBuilder(11, 17).
        append(enqueueId).
        append(state).
        append(errors).
        toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) { return false; }
    if (obj == this) { return true; }
    // Exact class match, as in AuditLogInfo.
    if (obj.getClass() != getClass()) {
      return false;
    }
    AuditLogItem rhs = (AuditLogItem) obj;
    return new EqualsBuilder().
        append(enqueueId, rhs.enqueueId).
        append(state, rhs.state).
        append(errors, rhs.errors).
        isEquals();
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).
        append("enqueueId", enqueueId).
        append("state", state).
        append("errors", errors).
        toString();
  }
}
