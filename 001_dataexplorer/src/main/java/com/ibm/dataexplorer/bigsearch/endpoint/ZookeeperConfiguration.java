/*
 * Holds a nonblank namespace and a nonempty set of Zookeeper endpoints; each constructor validates
 * its arguments, then copies the endpoints into its own list, which getEndpoints and toString read
 * back.
 */
package com.ibm.dataexplorer.bigsearch.endpoint;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Zookeeper connection configuration information: a namespace and the Zookeeper endpoints.
 */
@Deprecated
public class ZookeeperConfiguration implements Configuration
{
  private final String namespace;

  private final Collection<ZookeeperEndpoint> zkEndpoints;


  @Deprecated
  public ZookeeperConfiguration(String namespace, ZookeeperEndpoint ... zkEndpoints)
  {
    // Both checks run before any field is assigned, so a blank namespace or an empty endpoint
    // array stops construction before any state is stored.
    Preconditions.checkArgumentNotBlank(namespace, "namespace");
    Preconditions.checkArrayArgumentNotEmpty(zkEndpoints, "zkEndpoints");

    this.namespace = namespace;
    // The varargs array is copied into a new ArrayList, so later changes to the caller's array do
    // not reach this configuration.
    this.zkEndpoints = Lists.newArrayList(zkEndpoints);
  }

  @Deprecated
  public ZookeeperConfiguration(String namespace, Collection<ZookeeperEndpoint> zkEndpoints)
  {
    Preconditions.checkArgumentNotBlank(namespace, "namespace");
    Preconditions.checkArgumentNotEmpty(zkEndpoints, "zkEndpoints");

    this.namespace = namespace;
    // ImmutableList.copyOf takes its own copy and rejects null elements, so a collection holding a
    // null endpoint fails here.
    this.zkEndpoints = ImmutableList.copyOf(zkEndpoints);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public String toString()
  {
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("namespace", namespace);
    builder.append("zkEndpoints", zkEndpoints);
    return builder.toString();
  }

  @Deprecated
  public String getNamespace()
  {
    return namespace;
  }

  @Deprecated
  public Collection<ZookeeperEndpoint> getEndpoints()
  {
    return zkEndpoints;
  }

}
