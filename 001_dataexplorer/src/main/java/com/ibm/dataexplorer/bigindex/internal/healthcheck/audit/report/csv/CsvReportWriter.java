/*
 * Collects report rows into named groups and prints them as CSV, optionally followed by subtotal
 * and grand total rows. Callers fetch groups with getRowGroup, add rows to them, then call write.
 * Printing a group feeds its values into the column accumulators. Subtotal rows therefore come
 * after each group and are reset before the next one, while grand totals keep adding up until they
 * are printed at the end.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnRelated;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportRowGroup;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.utils.CsvFileWriter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Entry point to creating a CSV report.
 */
public class CsvReportWriter {
  private static final String DEFAULT_ROW_GROUP_NAME = "__DEFAULT_ROW_GROUP__";
  /**
   * Name of the leading column that holds group names and total-row labels; makeColumnNameArray
   * puts it first when any option is set.
   */
  static final String GROUP_NAME_COLUMN_NAME = "";
  private final Map<String, CsvRowGroup> rowGroupsByName;
  private final List<ReportColumnDefinition> reportColumnDefinitions;
  private final AccumulatorRowGroup grandTotalsGroup;
  private final AccumulatorRowGroup subTotalsGroup;
  private final ImmutableCollection<CsvReportOptions> csvReportOptions;

  /**
   * @param reportColumnDefinitions
   *          tells how to pull data out of each row that has to be added to this report. It also
   *          defines sub-totals and grand-totals.
   * @param csvReportOptions
   *          is an optional list of {@link CsvReportOptions} that allow customization of the
   *          output.
   */
  public CsvReportWriter(List<ReportColumnDefinition> reportColumnDefinitions,
                         CsvReportOptions... csvReportOptions) {
    this(reportColumnDefinitions, Lists.newArrayList(csvReportOptions));
  }

  public CsvReportWriter(List<ReportColumnDefinition> reportColumnDefinitions,
                         Collection<CsvReportOptions> csvReportOptions) {
    // Stored as an immutable enum set, so duplicate options collapse and an empty collection means
    // plain rows only.
    this.csvReportOptions = Sets.immutableEnumSet(csvReportOptions);
    rowGroupsByName = Maps.newHashMap();
    this.reportColumnDefinitions = ImmutableList.copyOf(reportColumnDefinitions);
    // Both total groups are built from the same definitions, so they read the same columns'
    // accumulators; only the value selector and the label prefix differ.
    grandTotalsGroup
        = new AccumulatorRowGroup(reportColumnDefinitions, new AccumulatorGrandTotalSelector());
    subTotalsGroup
        = new AccumulatorRowGroup(reportColumnDefinitions, new AccumulatorSubtotalSelector());
  }

  public ReportRowGroup getRowGroup() {
    // Used when rows need no grouping; the default group's name is printed like any other when
    // GROUP_NAME_ROWS is set.
    return getRowGroup(DEFAULT_ROW_GROUP_NAME);
  }

  /**
   * Returns the row group with the given name, creating it on first use.
   */
  public ReportRowGroup getRowGroup(String name) {
    CsvRowGroup rowGroup = rowGroupsByName.get(name);
    if (rowGroup == null) {
      rowGroup = new CsvRowGroup(name, reportColumnDefinitions, csvReportOptions);
      rowGroupsByName.put(name, rowGroup);
    }
    return rowGroup;
  }

  public void write(CsvFileWriter csvFileWriter) {
    CsvFileWriter.RowBuilder csvRowBuilder = csvFileWriter.begin();
    // Groups print in the HashMap's iteration order, not in the order they were created.
    for (String groupName : rowGroupsByName.keySet()) {
      CsvRowGroup group = rowGroupsByName.get(groupName);
      group.write(csvRowBuilder);
      if (csvReportOptions.contains(CsvReportOptions.GROUP_SUBTOTAL_ROWS)) {
        subTotalsGroup.write(csvRowBuilder);
      }
      // The reset runs after every group even when subtotal rows are off, so subtotals never span
      // groups.
      resetSubtotals();
    }
    if (csvReportOptions.contains(CsvReportOptions.GRAND_TOTAL_ROWS)) {
      grandTotalsGroup.write(csvRowBuilder);
    }
  }

  // convenience method
  public String[] makeColumnNameArray(List<? extends ReportColumnRelated> columns) {
    // Example: three columns with any option set give four names, the first being the empty
    // group-name column; with no options they give three.
    int extraColumn = csvReportOptions.isEmpty() ? 0 : 1;
    int numColumns = columns.size() + extraColumn;
    String[] names = new String[numColumns];
    if (extraColumn > 0) {
      names[0] = GROUP_NAME_COLUMN_NAME;
    }
    for (int i = 0; i < columns.size(); i++) {
      names[i + extraColumn] = columns.get(i).getColumnName();
    }
    return names;
  }

  private void resetSubtotals() {
    for (ReportColumnDefinition reportColumnDefinition : reportColumnDefinitions) {
      for (ReportColumnAccumulator reportColumnAccumulator : reportColumnDefinition
          .getAccumulators()) {
        reportColumnAccumulator.resetSubtotal();
      }
    }
  }
}
