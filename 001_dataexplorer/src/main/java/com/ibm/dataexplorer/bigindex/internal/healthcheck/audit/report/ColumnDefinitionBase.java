/*
 * Holds a column's name plus ordered lists of accumulators and transforms, so subclasses only
 * supply getGetter. The add methods return this same instance so calls can be chained. The getters
 * return the lists themselves rather than copies, so changes made through them reach this
 * definition.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

import com.google.common.collect.Lists;

import java.util.List;

public abstract class ColumnDefinitionBase implements ReportColumnDefinition {

  private final String columnName;
  private final List<ReportColumnAccumulator> reportColumnAccumulators;
  private final List<ReportColumnTransform> reportColumnTransforms;

  public ColumnDefinitionBase(String columnName) {
    this.columnName = columnName;
    this.reportColumnAccumulators = Lists.newArrayList();
    this.reportColumnTransforms = Lists.newArrayList();
  }

  @Override
  public String getColumnName() {
    return columnName;
  }

  @Override
  public ReportColumnDefinition addAccumulator(ReportColumnAccumulator reportColumnAccumulator) {
    reportColumnAccumulators.add(reportColumnAccumulator);
    return this;
  }

  @Override
  public ReportColumnDefinition addTransform(ReportColumnTransform transform) {
    // Getters apply transforms in list order, so the order of addTransform calls decides the final
    // value.
    reportColumnTransforms.add(transform);
    return this;
  }

  @Override
  public List<ReportColumnAccumulator> getAccumulators() {
    return reportColumnAccumulators;
  }

  @Override
  public List<ReportColumnTransform> getTransforms() {
    return reportColumnTransforms;
  }

}
