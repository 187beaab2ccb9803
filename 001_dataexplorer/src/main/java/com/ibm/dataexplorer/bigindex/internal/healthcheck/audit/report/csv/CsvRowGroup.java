/*
 * Holds the rows added to one named group and prints them. Each row becomes a CsvRow when it is
 * added. At write time every cell value is passed to that column's accumulators before it is
 * printed, so writing the group is also what fills the subtotals and grand totals.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportRowGroup;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.RowDataSource;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.utils.CsvFileWriter;

import java.util.List;

class CsvRowGroup implements ReportRowGroup {
  private final List<ReportColumnDefinition> reportColumnDefinitions;
  private final String groupName;
  private final List<CsvRow> csvRows;
  private final ImmutableCollection<CsvReportOptions> csvReportOptions;

  // package private constructor
  CsvRowGroup(String groupName,
              List<ReportColumnDefinition> reportColumnDefinitions,
              ImmutableCollection<CsvReportOptions> csvReportOptions) {
    this.groupName = groupName;
    // Rows keep the order they were added in and are printed in that order.
    csvRows = Lists.newArrayList();
    this.reportColumnDefinitions = reportColumnDefinitions;
    this.csvReportOptions = csvReportOptions;
  }

  @Override
  public void addReportRow(RowDataSource rowDataSource) {
    csvRows.add(new CsvRow(reportColumnDefinitions, rowDataSource));
  }

  List<CsvRow> getCsvRows() {
    return csvRows;
  }

  void write(CsvFileWriter.RowBuilder csvRowBuilder) {
    CsvFileWriter.RowBuilder newRowBuilder = csvRowBuilder;
    // print the group name into the first column of its own row.
    if (csvReportOptions.contains(CsvReportOptions.GROUP_NAME_ROWS)) {
      newRowBuilder.add(CsvReportWriter.GROUP_NAME_COLUMN_NAME, groupName);
      newRowBuilder = newRowBuilder.printAndBeginNextRow();
    }
    for (CsvRow csvRow : getCsvRows()) {
      // Cells follow the order of the column definitions, not the order of the getter map.
      for (ReportColumnDefinition reportColumnDefinition : reportColumnDefinitions) {
        String columnName = reportColumnDefinition.getColumnName();
        Object value = csvRow.getValueForColumn(columnName);
        for (ReportColumnAccumulator reportColumnAccumulator : reportColumnDefinition
            .getAccumulators()) {
          // Each call to write passes these values to the accumulators again.
          reportColumnAccumulator.accumulate(value);
        }
        // toString needs a non-null value; a null from the getter throws NullPointerException.
        newRowBuilder = newRowBuilder.add(columnName, value.toString());
      }
      newRowBuilder = newRowBuilder.printAndBeginNextRow();
    }
  }
}
