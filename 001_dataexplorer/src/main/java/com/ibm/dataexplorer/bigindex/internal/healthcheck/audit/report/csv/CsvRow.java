/*
 * Captures one report row as one getter per column, created from the row's data source when the
 * row is added. A value is asked of its getter each time getValueForColumn is called.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv;

import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnValueGetter;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.RowDataSource;

import java.util.List;
import java.util.Map;

class CsvRow {
  private final Map<String, ReportColumnValueGetter> gettersByColumnName;

  CsvRow(List<ReportColumnDefinition> reportColumnDefinitions, RowDataSource rowDataSource) {
    this(reportColumnDefinitions, rowDataSource, newMap());
  }

  CsvRow(List<ReportColumnDefinition> reportColumnDefinitions, RowDataSource rowDataSource,
      Map<String, ReportColumnValueGetter> gettersByColumnName) {
    this.gettersByColumnName = gettersByColumnName;
    for (ReportColumnDefinition reportColumnDefinition : reportColumnDefinitions) {
      ReportColumnValueGetter getter = reportColumnDefinition.getGetter(rowDataSource);
      // Getters are keyed by column name, so two definitions with the same name leave only the
      // later getter.
      gettersByColumnName.put(reportColumnDefinition.getColumnName(), getter);
    }
  }

  Object getValueForColumn(String columnName) {
    // A name with no definition finds no getter here, and the next line then throws
    // NullPointerException.
    ReportColumnValueGetter getter = gettersByColumnName.get(columnName);
    return getter.getValue();
  }

  private static Map<String, ReportColumnValueGetter> newMap() {
    return Maps.newHashMap();
  }
}
