// Stand-in for the maker's gelato library: a request to move one shard's collection between engine instances.
package com.vivisimo.gelato.velocityapi.collection;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import org.apache.commons.lang.builder.ToStringBuilder;

public class MoveInstanceRequest {

    private final VelocityInstanceKey source;
    private final VelocityInstanceKey target;
    private final int sourcePort;
    private final int targetPort;
    private final ShardKey shardKey;
    private final MoveInstanceCallback moveInstanceCallback;

    private MoveInstanceRequest(Builder builder) {
        this.source = builder.source;
        this.target = builder.target;
        this.sourcePort = builder.sourcePort;
        this.targetPort = builder.targetPort;
        this.shardKey = builder.shardKey;
        this.moveInstanceCallback = builder.moveInstanceCallback;
    }

    public VelocityInstanceKey getSource() {
        return source;
    }

    public VelocityInstanceKey getTarget() {
        return target;
    }

    public ShardKey getShardKey() {
        return shardKey;
    }

    public MoveInstanceCallback getMoveInstanceCallback() {
        return moveInstanceCallback;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("source", source).append("target", target)
                .append("sourcePort", sourcePort).append("targetPort", targetPort).append("shardKey", shardKey)
                .toString();
    }

    public static class Builder {

        private final VelocityInstanceKey source;
        private final VelocityInstanceKey target;
        private final int sourcePort;
        private final int targetPort;
        private ShardKey shardKey;
        private MoveInstanceCallback moveInstanceCallback;

        /** The ports are those of the shard's remote crawler on each instance. */
        public Builder(VelocityInstanceKey source, VelocityInstanceKey target, int sourcePort, int targetPort) {
            Preconditions.checkArgumentNotNull(source, "source");
            Preconditions.checkArgumentNotNull(target, "target");
            this.source = source;
            this.target = target;
            this.sourcePort = sourcePort;
            this.targetPort = targetPort;
        }

        public Builder shardKey(ShardKey shardKey) {
            this.shardKey = shardKey;
            return this;
        }

        public Builder moveInstanceCallback(MoveInstanceCallback moveInstanceCallback) {
            this.moveInstanceCallback = moveInstanceCallback;
            return this;
        }

        public MoveInstanceRequest build() {
            Preconditions.checkArgumentNotNull(shardKey, "shardKey");
            Preconditions.checkArgumentNotNull(moveInstanceCallback, "moveInstanceCallback");
            return new MoveInstanceRequest(this);
        }
    }
}
