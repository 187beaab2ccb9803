/*
 * A value type naming one ZooKeeper server by host and port. The constructor refuses a blank host
 * or a port below 1. Equality and hash code both use the host and port together, so endpoints
 * compare consistently in sets and lists.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** A ZooKeeper server, by host and client port; equal by both. */
public final class ZookeeperEndpoint {

    private final String host;
    private final int port;

    public ZookeeperEndpoint(String host, int port) {
        Preconditions.checkArgumentNotBlank(host, "host");
        // Zero and negative ports are refused, but there is no upper bound here, so a value above
        // 65535 passes.
        Preconditions.checkArgumentIsAtLeast(port, 1, "port");

        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(host).append(port).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also rejects null, so equals(null) is false.
        if (!(obj instanceof ZookeeperEndpoint)) {
            return false;
        }
        ZookeeperEndpoint o = (ZookeeperEndpoint) obj;
        return new EqualsBuilder().append(host, o.host).append(port, o.port).isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("host", host).append("port", port).toString();
    }
}
