/*
 * Selects each accumulator's running subtotal and gives its rows no prefix, so a subtotal row is
 * labelled with the bare accumulator name.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;

class AccumulatorSubtotalSelector implements AccumulatorValueSelector {
  @Override
  public Object selectAccumulatorValue(ReportColumnAccumulator accumulator) {
    return accumulator.getSubtotal();
  }

  @Override
  public String getRowNamePrefix() {
    return ""; // no prefix
  }
}
