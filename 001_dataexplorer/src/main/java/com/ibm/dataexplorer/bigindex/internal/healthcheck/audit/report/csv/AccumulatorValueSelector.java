/*
 * Chooses which accumulator value a total row prints and the text placed before its name.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;

interface AccumulatorValueSelector {
  Object selectAccumulatorValue(ReportColumnAccumulator accumulator);

  String getRowNamePrefix();
}
