package com.ibm.dataexplorer.bigsearch.endpoint;

import com.vivisimo.gelato.utils.Preconditions;

import java.net.URI;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Velocity connection configuration information. This configuration is used to access the search platform using the
 * provided credentials and collection name, and names the base collection.
 */
@Deprecated
public class VelocityEndpoint implements Configuration
{
  /** {@value #DEFAULT_BASE_COLLECTION} is the name of the default base collection. */
  public static final String DEFAULT_BASE_COLLECTION = "default-big-index-push";

  /**
   * All state is final and set in the constructor, so equals and hashCode stay stable once an
   * instance is used as a map key.
   */
  private final URI    uri;
  private final String username;
  private final String password;
  private final String collectionName;
  private final String baseCollectionName;

  /**
   * Constructs the velocity configuration from parameters required to connect to the search platform and using the
   * default base collection.
   *
   * @param uri velocity access URL.
   * @param username velocity access username.
   * @param password velocity access password.
   * @param collectionName velocity collection name.
   * @throws IllegalArgumentException if a parameter is blank or uri does not have a valid format of a URI.
   */
  @Deprecated
  public VelocityEndpoint(final String uri, final String username, final String password, final String collectionName)
  {
    // Delegates so DEFAULT_BASE_COLLECTION goes through the same blank check as a caller-supplied
    // name.
    this(uri, username, password, collectionName, DEFAULT_BASE_COLLECTION);
  }

  /**
   * Constructs the velocity configuration from parameters required to connect to the search platform.
   *
   * @param uri velocity access URL.
   * @param username velocity access username.
   * @param password velocity access password.
   * @param collectionName velocity collection name.
   * @param baseCollectionName velocity base collection name.
   * @throws IllegalArgumentException if a parameter is blank or uri does not have a valid format of a URI.
   */
  @Deprecated
  public VelocityEndpoint(final String uri, final String username, final String password, final String collectionName,
      final String baseCollectionName)
  {
    // Every argument is checked before any field is assigned, so a rejected call never yields a
    // partly filled endpoint.
    Preconditions.checkArgumentNotBlank(uri, "uri");
    Preconditions.checkArgumentNotBlank(username, "username");
    Preconditions.checkArgumentNotBlank(password, "password");
    Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
    Preconditions.checkArgumentNotBlank(baseCollectionName, "baseCollectionName");

    // URI.create throws IllegalArgumentException on a syntax error, matching the documented
    // contract. It does not require a scheme or host, so a relative string is accepted.
    this.uri = URI.create(uri);
    this.username = username;
    this.password = password;
    this.collectionName = collectionName;
    this.baseCollectionName = baseCollectionName;
  }

  /**
   * Returns the velocity access URI.
   *
   * @return the configuration for velocity access URI.
   */
  @Deprecated
  public URI getURI()
  {
    return uri;
  }

  /**
   * Returns the velocity access username.
   *
   * @return the configuration for velocity username.
   */
  @Deprecated
  public String getUsername()
  {
    return username;
  }

  /**
   * Returns the velocity access password.
   *
   * @return the configuration for velocity password.
   */
  @Deprecated
  public String getPassword()
  {
    return password;
  }

  /**
   * Returns the velocity target collection name.
   *
   * @return the indexer target collection name.
   */
  @Deprecated
  public String getCollectionName()
  {
    return collectionName;
  }

  /**
   * Returns the base collection name.
   *
   * @return the base collection name.
   */
  @Deprecated
  public String getBaseCollectionName()
  {
    return baseCollectionName;
  }

  /**
   * {@inheritDoc}
   **/
  @Override
  @Deprecated
  public int hashCode()
  {
    // Uses exactly the fields compared in equals. Keep the two lists in step, or equal objects
    // could hash differently.
    return new HashCodeBuilder()
                                .append(uri)
                                .append(username)
                                .append(password)
                                .append(collectionName)
                                .append(baseCollectionName)
                                .toHashCode();
  }

  /**
   * {@inheritDoc}
   **/
  @Override
  @Deprecated
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    if (obj == this)
    {
      return true;
    }
    // Exact class comparison, so a subclass instance never equals a VelocityEndpoint, which keeps
    // equals symmetric.
    if (obj.getClass() != getClass())
    {
      return false;
    }
    VelocityEndpoint rhs = (VelocityEndpoint) obj;
    // The password is part of equality, so endpoints that differ only in password are distinct.
    return new EqualsBuilder().append(uri, rhs.uri)
                              .append(username, rhs.username)
                              .append(password, rhs.password)
                              .append(collectionName, rhs.collectionName)
                              .append(baseCollectionName, rhs.baseCollectionName)
                              .isEquals();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public String toString()
  {
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("uri", uri);
    builder.append("username", username);
    // the password is masked so it does not end up in logs
    builder.append("password", "********");
    builder.append("collectionName", collectionName);
    builder.append("baseCollectionName", baseCollectionName);
    return builder.toString();
  }
}
