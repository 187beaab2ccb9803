// Stand-in for the maker's gelato library: makes the creators of the cluster collections of stores.
package com.vivisimo.gelato.entity.model;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;

public class VelocityCollectionCreatorFactory {

    public ClusterCollectionStoreVelocityCollectionCreator createCreator(ClusterCollectionStore store,
            Configuration configuration) {
        return new ClusterCollectionStoreVelocityCollectionCreator(store, configuration);
    }
}
