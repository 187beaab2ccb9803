package com.ibm.dataexplorer.bigsearch.record;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A Record is a container for {@link Field} values that are associated with
 * a given record identifier and record type.
 */
@Deprecated
public class Record {
  
  /**
   * All fields are final, and the field list is copied on construction, so a Record does not
   * change after it is built.
   */
  private final String type;
  private final String id;
  private final Collection<Field> fieldValues;
  
  /**
   * Creates a new Record for an already constructed collection 
   * of {@link Field}s and a given record identifier and record type.
   * 
   * @param type type of the record
   * @param id identifier of record
   * @param fields field value collection for this Record
   * @throws IllegalArgumentException if any of the arguments is 
   *           {@code null}, or in case of the strings, blank
   */
  @Deprecated
  public Record(String type, String id, Collection<Field> fields) {
    
    // The id is checked before the type, so when both are blank the error names the id.
    Preconditions.checkArgumentNotBlank(id, "id");
    Preconditions.checkArgumentNotBlank(type, "type");
    Preconditions.checkArgumentNotNull(fields, "fields");
      
    this.id = id;
    this.type = type;
    // The copy decouples the record from later changes to the caller's collection. ImmutableList
    // keeps order and duplicates and rejects null elements.
    this.fieldValues = ImmutableList.copyOf(fields);
  }

  /**
   * Returns the type of this record.
   * 
   * @return type of this record
   */
  @Deprecated
  public String getType() {
    return this.type;
  }
  
  /**
   * Returns the identifier of this record.
   * 
   * @return identifier of the record
   */
  @Deprecated
  public String getId() {
    return this.id;
  }

  /**
   * Returns a collection of the field values associated with this record.
   * 
   * @return the value collection for this record
   */
  @Deprecated
  public Collection<Field> getFields() {
    // The returned list is immutable, and any attempt to modify it throws
    // UnsupportedOperationException.
    return this.fieldValues;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Deprecated
  @Override
  public int hashCode() {
    
    return new HashCodeBuilder()
                  .append(this.id)
                  .append(this.type)
                  .append(this.fieldValues)
                  .toHashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Deprecated
  @Override
  public boolean equals(Object obj) {
    
    if (obj == null) {
      return false;
    }
    
    if (obj == this) {
      return true;
    }
    
    if (obj.getClass() != getClass()) {
      return false;
    }
    
    Record rhs = (Record)obj;
    // The field lists are compared as lists, so the same fields in a different order make two
    // records unequal.
    return new EqualsBuilder()
                  .append(this.id, rhs.id)
                  .append(this.type, rhs.type)
                  .append(this.fieldValues, rhs.fieldValues)
                  .isEquals();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Deprecated
  @Override
  public String toString() {
    
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("id", this.id);
    builder.append("type", this.type);
    builder.append("fieldValues", this.fieldValues);
    return builder.toString();
  }
}
