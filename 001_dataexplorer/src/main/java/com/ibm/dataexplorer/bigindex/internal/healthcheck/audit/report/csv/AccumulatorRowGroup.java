/*
 * Builds and prints one block of total rows, with one row for each distinct accumulator name
 * across all column definitions. The constructor groups every accumulator by name into an
 * AccumulatorRow, so columns whose accumulators share a name land in the same row. The write
 * method then prints the rows in sorted name order, labelling each with the selector's prefix and
 * filling each member's column with the selected value.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.utils.CsvFileWriter;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Represents the rows in the CSV file that correspond to the total or subtotal values of the
 * accumulators.
 * 
 * Helper class to CsvReportWriter that wraps other helper classes.
 */
class AccumulatorRowGroup {
  private final Map<String, AccumulatorRow> rowsByAccumulatorName;

  AccumulatorRowGroup(List<ReportColumnDefinition> reportColumnDefinitions,
      AccumulatorValueSelector accumulatorValueSelector) {
    this(reportColumnDefinitions, accumulatorValueSelector, newHashMap());
  }

  AccumulatorRowGroup(List<ReportColumnDefinition> reportColumnDefinitions,
      AccumulatorValueSelector accumulatorValueSelector,
      Map<String, AccumulatorRow> rowsByAccumulatorName) {
    // The given map is filled in place and kept; a row already in it under a name is reused and
    // receives extra members.
    this.rowsByAccumulatorName = rowsByAccumulatorName;
    for (ReportColumnDefinition reportColumnDefinition : reportColumnDefinitions) {
      for (ReportColumnAccumulator reportColumnAccumulator : reportColumnDefinition
          .getAccumulators()) {
        String accumulatorName = reportColumnAccumulator.getName();
        // Example: columns size and count both carry an accumulator named sum, and count also has
        // max; this yields two rows, max with one member (count) and sum with members size and
        // count.
        AccumulatorRow accumulatorRow =
            getRowForAccumulatorName(accumulatorName, accumulatorValueSelector);
        accumulatorRow.addMember(new AccumulatorRowMember(reportColumnAccumulator,
            reportColumnDefinition));
      }
    }
  }

  void write(CsvFileWriter.RowBuilder csvRowBuilder) {
    CsvFileWriter.RowBuilder newRowBuilder = csvRowBuilder;
    for (String accumulatorName : getSortedAccumulatorNames()) {
      AccumulatorRow accumulatorRow = rowsByAccumulatorName.get(accumulatorName);
      // A row keeps the selector it was created with; rows created by this constructor get the one
      // passed to it.
      AccumulatorValueSelector valueSelector = accumulatorRow.getValueSelector();
      String rowNamePrefix = valueSelector.getRowNamePrefix();
      // The label goes in the group-name column, for example "grand sum"; only the members'
      // columns are added to this row.
      newRowBuilder.add(CsvReportWriter.GROUP_NAME_COLUMN_NAME, rowNamePrefix + accumulatorName);
      for (AccumulatorRowMember accumulatorRowMember : accumulatorRow.getMembers()) {
        ReportColumnAccumulator accumulator = accumulatorRowMember.getAccumulator();
        String columnName = accumulatorRowMember.getColumnName();
        String value = valueSelector.selectAccumulatorValue(accumulator).toString();
        newRowBuilder.add(columnName, value);
      }
      newRowBuilder = newRowBuilder.printAndBeginNextRow();
    }
  }

  /**
   * A sorted copy makes the output alphabetical by name rather than in hash order; with no
   * accumulators the set is empty and write prints nothing.
   */
  private SortedSet<String> getSortedAccumulatorNames() {
    return ImmutableSortedSet.copyOf(rowsByAccumulatorName.keySet());
  }

  private AccumulatorRow getRowForAccumulatorName(String accumulatorName,
      AccumulatorValueSelector accumulatorValueSelector) {
    AccumulatorRow accumulatorRow = rowsByAccumulatorName.get(accumulatorName);
    if (accumulatorRow == null) {
      accumulatorRow = new AccumulatorRow(accumulatorValueSelector);
      rowsByAccumulatorName.put(accumulatorName, accumulatorRow);
    }
    return accumulatorRow;
  }

  private static Map<String, AccumulatorRow> newHashMap() {
    return Maps.newHashMap();
  }
}
