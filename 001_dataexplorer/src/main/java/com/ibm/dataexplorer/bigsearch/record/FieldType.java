package com.ibm.dataexplorer.bigsearch.record;

/**
 * FieldType enumerates the set of admissible types that can be assigned
 * to the field of a {@link Record}.
 */
@Deprecated
public enum FieldType {
  
  /**
   * TEXT field types hold text values
   */
  TEXT,
  /**
   * LONG field types hold long integer values
   */
  LONG,
  /**
   * DOUBLE field types hold double precision floating point values
   */
  DOUBLE,
  /**
   * DATE field types hold date-time values
   */
  DATE;
  
}
