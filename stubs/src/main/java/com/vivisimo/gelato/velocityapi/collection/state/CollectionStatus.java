// Stand-in for the maker's gelato library: the status of one collection on an engine instance.
package com.vivisimo.gelato.velocityapi.collection.state;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CollectionStatus {

    private final CollectionStatusStates collectionStatusState;

    CollectionStatus(CollectionStatusStates collectionStatusState) {
        this.collectionStatusState = collectionStatusState;
    }

    public CollectionStatusStates getCollectionStatusState() {
        return collectionStatusState;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("collectionStatusState", collectionStatusState).toString();
    }
}
