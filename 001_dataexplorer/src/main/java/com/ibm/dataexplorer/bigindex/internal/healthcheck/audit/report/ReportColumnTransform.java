package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

/**
 * Defines a transformation of the raw value of a cell in a report row.
 * 
 */
public interface ReportColumnTransform {

  /**
   * @param value can be {@code null}
   * @return untyped value after the transformation
   */
  Object transform(Object value);
}
