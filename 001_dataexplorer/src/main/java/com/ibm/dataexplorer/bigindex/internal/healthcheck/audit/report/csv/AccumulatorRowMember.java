/*
 * Pairs one accumulator with the column definition it belongs to, so a total row can put the
 * accumulator's value under that column's name.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnDefinition;

class AccumulatorRowMember {
  private final ReportColumnAccumulator accumulator;
  private final ReportColumnDefinition column;

  AccumulatorRowMember(ReportColumnAccumulator accumulator, ReportColumnDefinition column) {
    this.accumulator = accumulator;
    this.column = column;
  }

  /**
   * Read from the definition on each call rather than stored.
   */
  String getColumnName() {
    return column.getColumnName();
  }

  ReportColumnAccumulator getAccumulator() {
    return accumulator;
  }
}
