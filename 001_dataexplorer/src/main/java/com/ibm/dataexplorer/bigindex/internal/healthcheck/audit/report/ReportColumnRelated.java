/*
 * Common contract for anything tied to one report column by name.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

public interface ReportColumnRelated {
  String getColumnName();
}
