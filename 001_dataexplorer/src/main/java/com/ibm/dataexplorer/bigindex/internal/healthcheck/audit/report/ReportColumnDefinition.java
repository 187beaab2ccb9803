package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

import java.util.List;

/**
 * The definition of a column in a report. 
 * 
 *
 */
public interface ReportColumnDefinition extends ReportColumnRelated {

  /**
   * Gets the value getter that the given column needs for the given object 
   * that contains all the column values of its respective row. 
   * 
   * @param rowDataSource the object that contains all the column values. Not null.
   * @return not null.
   * 
   */
  ReportColumnValueGetter getGetter(RowDataSource rowDataSource);

  /**
   * Adds accumulators.
   * @param reportColumnAccumulator not null.
   * @return {@literal this}. Never null.
   */
  ReportColumnDefinition addAccumulator(ReportColumnAccumulator reportColumnAccumulator);

  /**
   * ColumnDefinitionBase returns the same list addAccumulator appends to, not a copy, so callers
   * changing it change the definition.
   */
  List<ReportColumnAccumulator> getAccumulators();

  /**
   * Adds transforms.
   * @param transform not null.
   * @return {@literal this}. Never null.
   */
  ReportColumnDefinition addTransform(ReportColumnTransform transform);

  /**
   * @return the transforms, in the order they were given. Never  null.
   */
  List<ReportColumnTransform> getTransforms();

}
