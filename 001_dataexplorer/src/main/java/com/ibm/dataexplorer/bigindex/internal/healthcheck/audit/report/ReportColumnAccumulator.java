package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

/**
 * An accumulator for a report column. 
 * 
 * 
 */
public interface ReportColumnAccumulator {

  /**
   * @return the accumulator's grand total. Never null.
   */
  Object getGrandTotal();

  /**
   * Do not use grand totals for the subtotals. Keep them separate. 
   * 
   * @return a subtotal not involving the grand total.
   */
  Object getSubtotal();

  /**
   * @return the accumulator's name. Never null.
   */
  String getName();

  /**
   * Be sure to reset the <b>subtotal</b>. 
   * Do <b>not</b> reset the <b>grand total</b>.
   * 
   */
  void resetSubtotal();

  /**
   * Receives each raw cell value; IntegerSumAccumulator ignores values it cannot read as an
   * integer rather than throwing.
   */
  void accumulate(Object value);

}
