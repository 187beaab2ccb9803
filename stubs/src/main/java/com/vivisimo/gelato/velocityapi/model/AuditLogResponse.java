// Stand-in for the maker's gelato library: audit-log entries retrieved under one token, and errors on the way.
package com.vivisimo.gelato.velocityapi.model;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.stubs.AuditLogEntry;

import java.util.List;

public class AuditLogResponse {

    private final String token;
    private final List<AuditLogEntry> auditLogEntries;
    private final List<String> errors;

    public AuditLogResponse(String token, List<AuditLogEntry> auditLogEntries, List<String> errors) {
        this.token = token;
        this.auditLogEntries = ImmutableList.copyOf(auditLogEntries);
        this.errors = ImmutableList.copyOf(errors);
    }

    /** Purges the entries; null when there are none. */
    public String getToken() {
        return token;
    }

    public List<AuditLogEntry> getAuditLogEntries() {
        return auditLogEntries;
    }

    /** Collections that could not be read. */
    public List<String> getErrors() {
        return errors;
    }
}
