/*
 * Switches for optional extra rows; setting any of them also adds the group-name column.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

public enum CsvReportOptions {
  GROUP_NAME_ROWS, GROUP_SUBTOTAL_ROWS, GRAND_TOTAL_ROWS
}
