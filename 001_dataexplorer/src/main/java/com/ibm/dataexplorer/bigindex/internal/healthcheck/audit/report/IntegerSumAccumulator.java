package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

/**
 * Sums integers. The subtotal of the accumulator can be reset at any time.
 * 
 */
public class IntegerSumAccumulator implements ReportColumnAccumulator {

  
  private static final String DEFAULT_NAME = "total";
  private final String name;
  /**
   * Both totals start at zero and grow together; only resetSubtotal lets them differ.
   */
  private long grandTotal = 0;
  private long subTotal = 0;
  
  public IntegerSumAccumulator() {
    this(DEFAULT_NAME);
  }
  
  public IntegerSumAccumulator(String name) {
    this.name = name;
  }
  
  @Override
  public Object getGrandTotal() {
    return new Long(grandTotal);
  }

  @Override
  public Object getSubtotal() {
    return new Long(subTotal);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void resetSubtotal() {
    this.subTotal = 0; // reset one
    // do not reset the total
  }

  /**
   * If the given value is a {@link Number}, then accumulate it to the totals. Otherwise,
   * we try recovering, assuming the value is a {@link String}. If it is not,
   * we do nothing because we do not
   * know what else to do.
   *  
   */
  @Override
  public void accumulate(Object value) {
    // Numbers are truncated by longValue, so 2.9 adds 2.
    if (value instanceof Number) {
      accumulate(((Number)value).longValue());
    } else {
      // Other values are trimmed and parsed, so " 42 " adds 42; null, "4.5" or any non-integer
      // text adds nothing and raises nothing.
      try {
        accumulate(Long.parseLong(stringify(value)));
      } catch (NumberFormatException ex) {
        // do nothing
      }
    }
  }

  private String stringify(Object value) {
    if (null == value) {
      return "";
    }
    
    String s = value.toString();
    if (null == s) {
      return "";
    }
    
    // Allow for some leeway in the string representation of the number.
    return s.trim();
  }

  private void accumulate(long value) {
    grandTotal += value;
    subTotal += value;
  }

}
