/*
 * Creates a collection from the store configuration that the getter returns for a cluster store
 * name, after the provider's options have been merged into it. Both overloads follow the same
 * order of steps: fetch the configuration, take its DOM element, apply the options to that
 * element, then create and validate. The shard overload also wraps the element together with the
 * shard identifier in a request. The two collaborators are checked for null in the constructor and
 * never reassigned.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator;

import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.VelocityCollectionConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter.StoreCreationConfigurationGetter;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.CollectionConfiguration;
import com.vivisimo.gelato.velocityapi.collection.CreateVelocityCollectionRequest;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

import org.w3c.dom.Element;

/**
 * Creates a {@link VelocityCollection} by providing a Velocity Store Configuration to create the collection. The
 * configuration is configured by combining the options provided by the {@link VelocityCollectionConfigurationOptionsProvider}.
 */
public class ProvidedConfigurationVelocityCollectionCreator implements VelocityCollectionCreator {

    private final VelocityCollectionConfigurationOptionsProvider configurationOptionsProvider;
    private final StoreCreationConfigurationGetter storeCreationConfigurationGetter;
    
    /**
     * Creates a new instance of {@link ProvidedConfigurationVelocityCollectionCreator}.
     */
    public ProvidedConfigurationVelocityCollectionCreator(VelocityCollectionConfigurationOptionsProvider provider,
                                                   StoreCreationConfigurationGetter storeCreationConfigurationGetter) {
        
        // Rejecting null here lets both createCollection overloads use the two fields without
        // further checks.
        Preconditions.checkArgumentNotNull(provider, "provider");
        Preconditions.checkArgumentNotNull(storeCreationConfigurationGetter, "storeCreationConfigurationGetter");
        
        this.storeCreationConfigurationGetter = storeCreationConfigurationGetter;
        this.configurationOptionsProvider = provider;
    }
    
    @Override
    public void createCollection(String clusterStoreName, VelocityCollection velocityCollection) {
        // The cluster store name is used only here, to look up which store configuration the new
        // collection starts from.
        DataExplorerStoreConfiguration configuration = storeCreationConfigurationGetter.getConfiguration(clusterStoreName);
        
        Element configurationElement = configuration.getConfiguration();
        
        // The options must be applied before creation, because the same element object is what
        // later goes to createAndValidate.
        CollectionConfiguration cc = configurationOptionsProvider.getConfigurationOptions();
        cc.applyToConfiguration(configurationElement);
        
        // The element passed here already holds both the stored settings and the provider's
        // options.
        velocityCollection.createAndValidate(configurationElement);
    }

    @Override
    public void createCollection(String clusterStoreName, VelocityCollection velocityCollection,
            ShardIdentifier shardIdentifier) {
        // The steps are the same as in the two-argument overload; only the final call differs.
        DataExplorerStoreConfiguration configuration = storeCreationConfigurationGetter.getConfiguration(clusterStoreName);
        
        Element configurationElement = configuration.getConfiguration();
        
        CollectionConfiguration cc = configurationOptionsProvider.getConfigurationOptions();
        cc.applyToConfiguration(configurationElement);
        
        // The request carries the merged XML and the shard identifier, so the collection is
        // created for that shard using the same merged configuration.
        CreateVelocityCollectionRequest request = new CreateVelocityCollectionRequest.Builder().configurationXml(configurationElement).shardIdentifier(shardIdentifier).build();
        velocityCollection.createAndValidate(request);
    }
}
