// Stand-in for the maker's gelato library: whether a shard's collection exists on an engine instance.
package com.vivisimo.gelato.velocityapi.collection.state;

public enum CollectionStatusStates {
    COLLECTION_EXISTS,
    COLLECTION_DOES_NOT_EXIST
}
