// Stand-in for the maker's gelato library: told when a moved shard is ready on its new instance.
package com.vivisimo.gelato.velocityapi.collection;

public interface MoveInstanceCallback {

    void newInstanceDoneRebasing(MoveInstanceRequest request);
}
