/*
 * Holds one output row of totals: the accumulator and column pairs whose values fill its cells,
 * plus the selector that decides whether each cell shows a subtotal or a grand total.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

class AccumulatorRow {
  private final List<AccumulatorRowMember> members;
  private final AccumulatorValueSelector valueSelector;

  AccumulatorRow(AccumulatorValueSelector valueSelector) {
    // Members keep the order they were added in, which follows the order of the column
    // definitions.
    members = Lists.newArrayList();
    this.valueSelector = valueSelector;
  }

  void addMember(AccumulatorRowMember accumulatorRowMember) {
    members.add(accumulatorRowMember);
  }

  Collection<AccumulatorRowMember> getMembers() {
    return members;
  }

  AccumulatorValueSelector getValueSelector() {
    return valueSelector;
  }
}
