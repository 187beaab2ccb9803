/*
 * Creates a collection using only the configuration options returned by the provider. No stored
 * configuration is read, and the cluster store name plays no part in either overload. The shard
 * overload wraps the options and the shard identifier in a request, while the other passes the
 * options directly.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator;

import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.VelocityCollectionConfigurationOptionsProvider;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.CollectionConfiguration;
import com.vivisimo.gelato.velocityapi.collection.CreateVelocityCollectionRequest;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

/**
 * Creates a {@link VelocityCollection} using only the options provided by the
 * {@link VelocityCollectionConfigurationOptionsProvider}.
 */
public class SimpleVelocityCollectionCreator implements VelocityCollectionCreator {

    private final VelocityCollectionConfigurationOptionsProvider configurationOptionsProvider;
    
    /**
     * Creates a new instance of {@link SimpleVelocityCollectionCreator}.
     */
    public SimpleVelocityCollectionCreator(VelocityCollectionConfigurationOptionsProvider provider) {
        // A null provider is rejected here so that neither createCollection overload has to check
        // the field.
        Preconditions.checkArgumentNotNull(provider, "provider");
        this.configurationOptionsProvider = provider;
    }
    
    @Override
    public void createCollection(String clusterStoreName, VelocityCollection velocityCollection) {
        // A fresh call to the provider is made on each creation, so the options reflect whatever
        // the provider returns at that moment.
        CollectionConfiguration cc = configurationOptionsProvider.getConfigurationOptions();
        velocityCollection.createAndValidate(cc);
    }

    @Override
    public void createCollection(String clusterStoreName, VelocityCollection velocityCollection,
            ShardIdentifier shardIdentifier) {
        CollectionConfiguration cc = configurationOptionsProvider.getConfigurationOptions();
        
        // The builder takes the options object itself rather than XML, unlike the
        // configuration-based creator, and attaches the shard identifier.
        CreateVelocityCollectionRequest request = new CreateVelocityCollectionRequest.Builder().collectionConfiguration(cc).shardIdentifier(shardIdentifier).build();
        
        velocityCollection.createAndValidate(request);
    }
}
