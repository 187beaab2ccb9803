package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

/**
 * Pairs one row's value with its column; reflective getters compute it when built.
 */
public interface ReportColumnValueGetter extends ReportColumnRelated {

  /**
   * @return the value represented by this getter.
   */
  Object getValue();

}
