package com.ibm.dataexplorer.bigsearch.record;

import com.ibm.dataexplorer.bigsearch.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException;

import java.util.Date;

/**
 * A RecordBuilder can be used to construct a {@link Record}.
 */
@Deprecated
public interface RecordBuilder {
  
  /**
   * Sets the record identifier for the record under construction
   * 
   * @param recordId identifier of the record
   * @return a record builder instance
   */
  @Deprecated
  RecordBuilder id(String recordId);
  
  /**
   * Attempts to set the field of a given name to the given value.
   * 
   * @param fieldName name of the record field
   * @param fieldValue value of the field to be added
   * @return a record builder instance
   * @throws SchemaViolationException in case of a schema violation
   * @throws ParsingException in case the value cannot be parsed
   */  
  @Deprecated
  RecordBuilder addField(String fieldName, Object fieldValue) 
          throws SchemaViolationException, ParsingException;
  
  /**
   * Attempts to set the field of a given name to the string representation
   * of the given value.  
   *
   * @param fieldName name of the record field
   * @param fieldValue the string representation of the field value
   * @return a record builder instance
   * @throws SchemaViolationException in case of a schema violation
   * @throws ParsingException in case the value cannot be parsed
   */
  @Deprecated
  RecordBuilder addField(String fieldName, String fieldValue) 
          throws SchemaViolationException, ParsingException;
  
    /**
   * Attempts to set the field of a given name to the given date value.  
   *
   * @param fieldName name of the record field
   * @param fieldValue the date value
   * @return a record builder instance
   * @throws SchemaViolationException in case of a schema violation
   * @throws ParsingException in case the value cannot be parsed
   */
  @Deprecated
  RecordBuilder addField(String fieldName, Date fieldValue) 
          throws SchemaViolationException, ParsingException;
  
  
  /**
   * Attempts to set the field of a given name to a given long value.
   *
   * @param fieldName name of the record field
   * @param fieldValue a long value
   * @return a record builder instance
   * @throws SchemaViolationException in case of a schema violation
   * @throws ParsingException in case the value cannot be parsed
   */
  @Deprecated
  RecordBuilder addField(String fieldName, long fieldValue) 
          throws SchemaViolationException, ParsingException;
  
  /**
   * Attempts to set the field of a given name to a given double value.
   *
   * @param fieldName name of the record field
   * @param fieldValue a double value
   * @return a record builder instance
   * @throws SchemaViolationException in case of a schema violation
   * @throws ParsingException in case the value cannot be parsed
   */
  @Deprecated
  RecordBuilder addField(String fieldName, double fieldValue) 
          throws SchemaViolationException, ParsingException;

  /**
   * Constructs the Record from the information set on this builder.
   * 
   * @return the record constructed by this builder
   */
  @Deprecated
  Record build();
  
}
