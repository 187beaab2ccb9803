/*
 * Runtime exception raised when the reflective getter cannot find, reach or run a row's method. It
 * carries the column and method names for reporting.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

public class ReflectiveColumnValueGetterException 
extends RuntimeException 
implements ReportColumnRelated {

  private static final long serialVersionUID = 1L;
  private final String columnName;
  private final String methodName;
  
  public ReflectiveColumnValueGetterException(
      String columnName, 
      String methodName, 
      Throwable cause) {
    // Only the cause's class name goes into the message; the cause itself stays available through
    // getCause.
    super("Client getter [" + methodName + "]" 
        + " for column [" + columnName + "] threw" 
        + " exception [" + cause.getClass().getName() + "].",
        cause);
     this.columnName = columnName;
     this.methodName = methodName;
  }
  
  @Override
  public String getColumnName() {
    return columnName;
  }

  public String getMethodName() {
    return methodName;
  }
  
}
