package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

/**
 * A report row group is a group of related rows in a report.
 * 
 * 
 */
public interface ReportRowGroup {

  /**
   * Each RowDataSource supplies every column value for one row.
   */
  void addReportRow(RowDataSource rowDataSource);
  
}
