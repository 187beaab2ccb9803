package com.ibm.dataexplorer.bigindex.ingestion;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This object represents different data size options that can be control the
 * indexer for determining if data ingested is too large.
 * <p>
 * This class is thread-safe and can be shared by multiple objects safely.
 */
public class IndexerDataSizeOptions {
  /**
   * The units of data that can be expressed.
   */
  public static enum DataSizeUnit {
    /**
     * Count the data size as a byte count.
     */
    BYTES,

    /**
     * Count the data size as a kilobyte count.
     */
    KILOBYTES,

    /**
     * Count the data size as a megabyte count.
     */
    MEGABYTES,

    /**
     * Count the data size as a gigabyte count.
     */
    GIGABYTES;
  }

  /**
   * Held in the unit below, not converted to bytes. For example, 10 MEGABYTES is stored as 10 with
   * MEGABYTES.
   */
  private final long dataSize;
  private final DataSizeUnit dataSizeUnit;

  private IndexerDataSizeOptions(Builder builder) {
    this.dataSize = builder.dataSize;
    this.dataSizeUnit = builder.dataSizeUnit;
  }

  /**
   * Builder for creating a {@link IndexerDataSizeOptions} instance.
   * <p>
   * <strong>For more info on constructing instances with builders, please see
   * "Effective Java (Sec. 2)" by Joshua Bloch.</strong>
   */
  public static class Builder {
    /**
     * Both are final and have no setters, so size and unit must be supplied to the constructor.
     */
    private final long dataSize;
    private final DataSizeUnit dataSizeUnit;

    /**
     * Construct this option builder with a data size.
     * 
     * @param dataSize
     *          The amount of data that is supported. Must be 1 or greater.
     * @param dataSizeUnit
     *          The unit of data that the size is represented in. Must not be
     *          null.
     * @throws IllegalArgumentException
     *           Thrown if data size is less than 1 or if the data size unit is
     *           null.
     */
    public Builder(long dataSize, DataSizeUnit dataSizeUnit) {
      // Size is checked before unit, so with both invalid the error names dataSize.
      Preconditions.checkArgumentIsAtLeast(dataSize, 1, "dataSize");
      Preconditions.checkArgumentNotNull(dataSizeUnit, "dataSizeUnit");

      this.dataSize = dataSize;
      this.dataSizeUnit = dataSizeUnit;
    }

    /**
     * This method builds the options from a builder.
     * 
     * @return The built options. This will no longer be editable and will not
     *         be null.
     */
    public IndexerDataSizeOptions build() {
      return new IndexerDataSizeOptions(this);
    }
  }

  /**
   * @return The amount of data size that indexing should support. This amount
   *         is expressed in units of the data size. See
   *         {@link #getDataSizeUnit()}. Will be 1 or greater.
   */
  public long getDataSize() {
    return dataSize;
  }

  /**
   * @return The units that the data size is measured in. Will not be null.
   * @see #getDataSize()
   */
  public DataSizeUnit getDataSizeUnit() {
    return dataSizeUnit;
  }

  @Override
  public int hashCode() {
    // Hashes the raw size and unit pair, matching equals.
    return new HashCodeBuilder().append(dataSize).append(dataSizeUnit)
        .toHashCode();
  }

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

    IndexerDataSizeOptions rhs = (IndexerDataSizeOptions) obj;
    // Compares size and unit as given, not as a byte total. For example, 1 KILOBYTES and 1000
    // BYTES are never equal.
    return new EqualsBuilder().append(dataSize, rhs.dataSize)
        .append(dataSizeUnit, rhs.dataSizeUnit).isEquals();
  }

  @Override
  public String toString() {
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("dataSize", dataSize);
    builder.append("dataSizeUnit", dataSizeUnit);

    return builder.toString();
  }
}
