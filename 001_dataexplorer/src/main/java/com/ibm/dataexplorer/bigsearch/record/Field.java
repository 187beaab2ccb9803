package com.ibm.dataexplorer.bigsearch.record;

import com.ibm.dataexplorer.bigsearch.schema.FieldDefinition;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class represents a single field value of a {@link Record}. A field is
 * described by a {@link FieldType} and by a value string from which the typed
 * value can be derived.
 */
@Deprecated
public class Field {
  
  /**
   * All fields are final, so a Field never changes after construction. All eight take part in
   * equals and hashCode.
   */
  private final String name;
  private final String value;
  private final FieldType type;
  private final boolean searchable;
  private final boolean sortable;
  private final boolean filterable;
  private final boolean retrievable;
  private final double weight;
  
  /**
   * Creates a new field based on a given {@link FieldDefinition} and 
   * describing its value as a string.
   * 
   * @param fieldDefinition the definition of this field
   * @param value the value of the field
   * @throws IllegalArgumentException if either of the arguments is 
   *           {@code null} or, in case the value string, is blank
   */
  @Deprecated
  public Field(FieldDefinition fieldDefinition, String value) {
    
    // This constructor checks only the definition and the value. The name is taken from the
    // definition as it stands.
    Preconditions.checkArgumentNotNull(fieldDefinition, "fieldDefinition");
    Preconditions.checkArgumentNotBlank(value, "value");
    
    // Flags and weight are read once here, so a later change to the definition is not reflected.
    this.name = fieldDefinition.getName();
    this.value = value;
    this.type = fieldDefinition.getType();
    this.searchable = fieldDefinition.isSearchable();
    this.sortable = fieldDefinition.isSortable();
    this.filterable = fieldDefinition.isFilterable();
    this.retrievable = fieldDefinition.isRetrievable();
    this.weight = fieldDefinition.getWeight();
    
  }
  
  /**
   * The builder constructor has already validated name, value and type, and the weight setter has
   * already checked the weight.
   */
  private Field(Builder builder) {
    
    this.name = builder.name;
    this.value = builder.value;
    this.type = builder.type;
    this.retrievable = builder.retrievable;
    this.sortable = builder.sortable;
    this.filterable = builder.filterable;
    this.weight = builder.weight;
    this.searchable = builder.searchable;
  }

  /**
   * Builder for a Field object.
   */
  @Deprecated
  public static class Builder {
    
    private final String name;
    private final String value;
    private final FieldType type;
    
    /**
     * Defaults: searchable with weight 1.0, and not sortable, filterable or retrievable. The
     * definition-based constructor takes all of these from the definition instead.
     */
    private boolean searchable = true;
    private boolean sortable = false;
    private boolean filterable = false;
    private boolean retrievable = false;
    private double weight = 1.0;
    
    /**
     * Constructs a builder for a Field object.
     * 
     * @param name the name of the field
     * @param value the value of the field
     * @param type the type of the field
     */
    @Deprecated
    public Builder(String name, String value, FieldType type) {
      Preconditions.checkArgumentNotBlank(name, "name");
      Preconditions.checkArgumentNotBlank(value, "value");
      Preconditions.checkArgumentNotNull(type, "type");
      
      this.name = name;
      this.value = value; 
      this.type = type;
    }
    
    public Builder retrievable(boolean retrievable) {
      this.retrievable = retrievable;
      return this;
    }
    
    public Builder sortable(boolean sortable) {
      this.sortable = sortable;
      return this;
    }
    
    public Builder filterable(boolean filterable) {
      this.filterable = filterable;
      return this;
    }
    
    public Builder searchable(boolean searchable) {
      this.searchable = searchable;
      return this;
    }
    
    public Builder weight(double weight) {
      // The weight must be at least 0.0, and zero is accepted.
      Preconditions.checkArgumentIsAtLeast(weight, 0.0, "weight");
      this.weight = weight;
      return this;
    }
    
    /**
     * May be called more than once. Each call creates a new Field from the current settings.
     */
    public Field build() {
      return new Field(this);
    }
  }
  
  /**
   * Returns the name of this field.
   * 
   * @return the name of the field
   */
  @Deprecated
  public String getName() {
    return this.name;
  }
  
  /**
   * Returns the string-based representation of this field's value.
   * 
   * @return the string-based representation of the field's value
   */
  @Deprecated
  public String getValue() {
    return this.value;
  }
  
  /**
   * Returns the {@link FieldType} of this field.
   * 
   * @return the {@link FieldType} of this field
   */
  @Deprecated
  public FieldType getType() {
    return this.type;
  }
  
  /**
   * Returns whether this field is searchable.
   * 
   * @return whether this field is searchable
   */
  @Deprecated
  public boolean isSearchable() {
    return this.searchable;
  }
  
  /**
   * Returns whether this field is filterable.
   * 
   * @return whether this field is filterable
   */
  @Deprecated
  public boolean isFilterable() {
    return this.filterable;
  }
  
  /**
   * Returns whether this field is sortable.
   * 
   * @return whether this field is sortable
   */
  @Deprecated
  public boolean isSortable() {
    return this.sortable;
  }
  
  /**
   * Returns whether this field is retrievable.
   * 
   * @return whether this field is retrievable
   */
  @Deprecated
  public boolean isRetrievable() {
    return this.retrievable;
  }
  /**
   * Returns the weight of this field.
   * 
   * @return the weight of this field
   */
  @Deprecated
  public double getWeight() {
    return this.weight;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Deprecated
  @Override
  public int hashCode() {
    
    // Uses the same eight attributes as equals. A change to one must be made in the other too.
    return new HashCodeBuilder()
                  .append(this.name)
                  .append(this.value)
                  .append(this.type)
                  .append(this.searchable)
                  .append(this.sortable)
                  .append(this.filterable)
                  .append(this.retrievable)
                  .append(this.weight)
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
    
    // Compares exact classes, so an instance of a subclass never equals a plain Field.
    if (obj.getClass() != getClass()) {
      return false;
    }
    
    Field rhs = (Field)obj;
     
    // EqualsBuilder compares doubles through Double.doubleToLongBits, so two NaN weights count as
    // equal.
    return new EqualsBuilder()
                  .append(this.name, rhs.name)
                  .append(this.value, rhs.value)
                  .append(this.type, rhs.type)
                  .append(this.searchable, rhs.searchable)
                  .append(this.sortable, rhs.sortable)
                  .append(this.filterable, rhs.filterable)
                  .append(this.retrievable, rhs.retrievable)
                  .append(this.weight, rhs.weight)
                  .isEquals();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Deprecated
  @Override
  public String toString() {
    
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("name", this.name);
    builder.append("value", this.value);
    builder.append("type", this.type);
    builder.append("searchable", this.searchable);
    builder.append("sortable", this.sortable);
    builder.append("filterable", this.filterable);
    builder.append("retrievable", this.retrievable);
    builder.append("weight", this.weight);
    return builder.toString();
  }
}
