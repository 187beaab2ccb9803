package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds a token and the audit log items associated with it.
 */
public class AuditLogInfo {
  private final String token;
  /**
   * Holds its own copy of the items, so later changes to the caller's list do not reach this
   * object.
   */
  private final List<AuditLogItem> auditLogItems = Lists.newArrayList();

  /**
   * Create the object from a token and its audit log items.
   *
   * @param token the token value
   * @param auditLogItems list of audit logs entries
   */
  public AuditLogInfo(String token, List<AuditLogItem> auditLogItems) {
    // A null token or list is refused; an empty list is accepted.
    Preconditions.checkArgumentNotNull(token, "token");
    Preconditions.checkArgumentNotNull(auditLogItems, "auditLogItems");
    this.token = token;
    this.auditLogItems.addAll(auditLogItems);
  }

  /**
   * Get the token.
   * @return the token.
   */
  public String getToken() {
    return token;
  }

  /**
   * Get the list of audit log items
   * @return list of audit log items
   */
  public List<AuditLogItem> getAuditLogItems() {
    return auditLogItems;
  }

  @Override
  public int hashCode() {
    // Hash and equality use the same two fields, with the items compared in order, so equal
    // instances hash alike.
    return new HashCodeBuilder(11, 17).
        append(token).
        append(auditLogItems).
        toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) { return false; }
    if (obj == this) { return true; }
    // Exact class match, so an instance of a subclass never equals an instance of this class.
    if (obj.getClass() != getClass()) {
      return false;
    }
    AuditLogInfo rhs = (AuditLogInfo) obj;
    return new EqualsBuilder().
        append(token, rhs.token).
        append(auditLogItems, rhs.auditLogItems).
        isEquals();
  }

  @Override
  public String toString() {
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("token", token);
    builder.append("auditLogMap", auditLogItems);
    return builder.toString();
  }
}
