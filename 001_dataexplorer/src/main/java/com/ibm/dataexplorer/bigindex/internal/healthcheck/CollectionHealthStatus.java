/*
 * A value object recording the crawler state of one named collection on one Velocity instance. The
 * constructor rejects a null instance, a null status and a blank name, so every final field is
 * always set. equals, hashCode and toString all use the same three fields, so two statuses with
 * equal instance, name and crawler state are interchangeable in sets and as map keys.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityInstance;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatusStates;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The health status of a data store's collection.
 */
public class CollectionHealthStatus {
  private final VelocityInstance velocityInstance;
  private final String collectionName;
  private final CrawlerStatusStates crawlerStatus;

  /**
   * Constructor
   * @param velocityInstance The instance on which the collection and it's crawler appear
   * @param collectionName The name of the collection
   * @param crawlerStatus The status of the collection's crawler
   */
  public CollectionHealthStatus(final VelocityInstance velocityInstance, final String collectionName,
                                final CrawlerStatusStates crawlerStatus) {
    Preconditions.checkArgumentNotNull(velocityInstance, "velocityInstance");
    Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
    Preconditions.checkArgumentNotNull(crawlerStatus, "crawlerStatus");
    this.velocityInstance = velocityInstance;
    this.collectionName = collectionName;
    this.crawlerStatus = crawlerStatus;
  }

  public VelocityInstance getVelocityInstance() {
    return velocityInstance;
  }

  public String getCollectionName() {
    return collectionName;
  }

  public CrawlerStatusStates getCrawlerStatus() {
    return crawlerStatus;
  }

  @Override
  public int hashCode() {
    // Uses exactly the fields compared in equals, so objects that are equal always produce the
    // same hash code.
    return new HashCodeBuilder()
        .append(velocityInstance)
        .append(collectionName)
        .append(crawlerStatus)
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
    // Compares exact classes rather than using instanceof, so an instance of a subclass never
    // equals an instance of this class. This keeps equals symmetric.
    if (obj.getClass() != getClass()) {
      return false;
    }
    final CollectionHealthStatus rhs = (CollectionHealthStatus) obj;
    return new EqualsBuilder()
        .append(velocityInstance, rhs.velocityInstance)
        .append(collectionName, rhs.collectionName)
        .append(crawlerStatus, rhs.crawlerStatus)
        .isEquals();
  }

  @Override
  public String toString() {
    // The values are appended without field names, so the output lists the instance, name and
    // crawler status by position only.
    return new ToStringBuilder(this)
        .append(velocityInstance)
        .append(collectionName)
        .append(crawlerStatus)
        .toString();
  }
}
