package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

/**
 * Maps a cluster collection store name to the engine collection its records are sent to.
 */
public interface DestinationMapper {

    VelocityCollection getVelocityCollectionForClusterCollection(String clusterName);

    /**
     * Maps again after reloading the configuration, for when the engine refused the current collection.
     */
    VelocityCollection reloadVelocityCollectionForClusterCollection(String clusterName);
}
