/*
 * Selects each accumulator's grand total as the printed value and labels its rows with the prefix
 * "grand ", so an accumulator named sum prints as "grand sum".
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;

class AccumulatorGrandTotalSelector implements AccumulatorValueSelector {
  static final String ROW_NAME_PREFIX = "grand ";

  @Override
  public Object selectAccumulatorValue(ReportColumnAccumulator accumulator) {
    return accumulator.getGrandTotal();
  }

  @Override
  public String getRowNamePrefix() {
    return ROW_NAME_PREFIX;
  }
}
