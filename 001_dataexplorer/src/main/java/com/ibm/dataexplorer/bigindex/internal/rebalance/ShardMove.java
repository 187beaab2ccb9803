package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class identifies a shard/image in the context of the system used to serve it, the target to which it should be
 * moved, and the port on which the target should serve traffic.
 * <p>
 * A shard move operation is defined using minimally the shard/image in question, where it is located currently, and
 * where it is to be moved.
 */
public class ShardMove {

    private final DataSourceReference fromInstanceReference;
    private final DataSourceReference toInstanceReference;
    private final Serves shard;
    private final int port;

    /**
     * Both references and the shard are required. The from and to references are not required to
     * differ.
     */
    public ShardMove(DataSourceReference fromInstanceReference, DataSourceReference toInstanceReference, Serves shard,
            int port) {
        Preconditions.checkArgumentNotNull(fromInstanceReference, "fromInstanceReference");
        Preconditions.checkArgumentNotNull(toInstanceReference, "toInstanceReference");
        Preconditions.checkArgumentNotNull(shard, "shard");

        // Ports outside 1 to 65535, the TCP range, are rejected, including 0 and negatives.
        validatePortInAllowableRange(port);

        this.fromInstanceReference = fromInstanceReference;
        this.toInstanceReference = toInstanceReference;
        this.shard = shard;
        this.port = port;

    }

    private void validatePortInAllowableRange(int port) {
        if ((port < 1) || (port > 65535)) {
            throw new IllegalArgumentException("Illegal port[" + port + "], must be in range [" + 1 + " - " + 65535
                    + "].");
        }
    }

    /**
     * @return the fromInstanceReference
     */
    public DataSourceReference getFromInstanceReference() {
        return fromInstanceReference;
    }

    /**
     * @return the toInstanceReference
     */
    public DataSourceReference getToInstanceReference() {
        return toInstanceReference;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the shard
     */
    public Serves getShard() {
        return shard;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("fromInstanceReference", fromInstanceReference)
                .append("toInstanceReference", toInstanceReference).append("port", port).append("shard", shard)
                .toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal moves hash alike.
        return new HashCodeBuilder().append(fromInstanceReference).append(port).append(shard)
                .append(toInstanceReference).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison: an instance of a subclass never equals a ShardMove.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ShardMove rhs = (ShardMove) obj;
        return new EqualsBuilder().append(fromInstanceReference, rhs.fromInstanceReference).append(shard, rhs.shard)
                .append(toInstanceReference, rhs.toInstanceReference).append(port, rhs.port).isEquals();
    }
}
