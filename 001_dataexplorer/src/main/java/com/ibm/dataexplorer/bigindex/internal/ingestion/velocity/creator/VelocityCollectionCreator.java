package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator;

import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

/**
 * Interface to handle the creation of a {@link VelocityCollection}.
 */
public interface VelocityCollectionCreator {

    /**
     * Creates a {@link VelocityCollection} using the provided cluster store name. Collection creation is done in a process specific to
     * this {@link VelocityCollectionCreator}.
     * 
     * @param clusterStoreName    the name of the cluster store to use
     * @param velocityCollection  the {@link VelocityCollection} to create
     */
    void createCollection(String clusterStoreName, VelocityCollection velocityCollection);
    
    /**
     * Creates a {@link VelocityCollection} using the provided cluster store name. Collection creation is done in a process specific to
     * this {@link VelocityCollectionCreator}. The shard identifier information is applied to the creation of the collection.
     * 
     * @param clusterStoreName    the name of the cluster store to use
     * @param velocityCollection  the {@link VelocityCollection} to create
     * @param shardIdentifier     the {@link ShardIdentifier} information
     */
    void createCollection(String clusterStoreName, VelocityCollection velocityCollection, ShardIdentifier shardIdentifier);
}
