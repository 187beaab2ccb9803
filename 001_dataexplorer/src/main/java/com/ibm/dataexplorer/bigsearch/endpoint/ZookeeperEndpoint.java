/*
 * Holds one Zookeeper host and port pair, checked once at construction and only read afterwards.
 */
package com.ibm.dataexplorer.bigsearch.endpoint;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

@Deprecated
public class ZookeeperEndpoint
{
  private final String host;
  private final int port;

  @Deprecated
  public ZookeeperEndpoint(String host, int port)
  {
    Preconditions.checkArgumentNotNull(host, "host");
    // The host only has to be non-null, so a blank host passes; the port must be at least 1, so
    // zero and negative ports are rejected.
    Preconditions.checkArgumentIsAtLeast(port, 1, "port");

    this.host = host;
    this.port = port;
  }

  @Deprecated
  public String getHost()
  {
    return host;
  }

  @Deprecated
  public int getPort()
  {
    return port;
  }

  @Override
  @Deprecated
  public String toString()
  {
    return new ToStringBuilder(this).append("host", host).append("port", port).toString();
  }
}
