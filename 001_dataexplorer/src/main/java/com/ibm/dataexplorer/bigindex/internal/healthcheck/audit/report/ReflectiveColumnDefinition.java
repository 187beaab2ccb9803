/*
 * Column definition whose value comes from calling a named public no-argument method on each row
 * source.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

/**
 * Uses Reflection to get the value.
 * 
 * 
 */
public class ReflectiveColumnDefinition extends ColumnDefinitionBase {

  private final String methodName;
  
  public ReflectiveColumnDefinition(
      String columnName, 
      String methodName) {
    super(columnName);
    this.methodName = methodName;
  }
  
  @Override
  public ReportColumnValueGetter getGetter(RowDataSource rowDataSource) {
    // A new getter is built for each row; it reads and transforms the value during construction.
    return new ReflectiveColumnValueGetter(
        getColumnName(),
        methodName,
        rowDataSource,
        getTransforms());
  }
  
}
