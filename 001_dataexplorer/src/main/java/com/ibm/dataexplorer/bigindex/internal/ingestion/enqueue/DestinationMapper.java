package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

/**
 * Maps a cluster collection store name to the {@link VelocityCollection} its records go to.
 */
public interface DestinationMapper {

    /**
     * @param clusterName the name of the cluster collection store
     * @return the collection, possibly cached
     */
    VelocityCollection getVelocityCollectionForClusterCollection(String clusterName);

    /**
     * @param clusterName the name of the cluster collection store
     * @return the collection, built again from a freshly loaded configuration
     */
    VelocityCollection reloadVelocityCollectionForClusterCollection(String clusterName);
}
