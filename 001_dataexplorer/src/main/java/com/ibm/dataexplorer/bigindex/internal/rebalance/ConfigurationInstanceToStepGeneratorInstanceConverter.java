package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.ibm.dataexplorer.bigindex.rebalance.BigIndexRebalanceException;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Set;

/**
 * Responsible for taking an initial configuration and the nodes that will be included in a final configuration
 * and transforming them all into {@link StepGeneratorInstance}s.
 * <p>
 * If there is an instance in the initial configuration that isn't in the final configuration, the instance is {@link StepGeneratorInstance.InstanceAvailability#REMOVED}.
 * <p>
 * If an instance exists for both the initial and final configuration, then the instance is {@link StepGeneratorInstance.InstanceAvailability#AVAILABLE}.
 */
public class ConfigurationInstanceToStepGeneratorInstanceConverter {

    /**
     * This set is immutable once built. It holds one entry per configured engine instance,
     * including instances marked REMOVED.
     */
    private final Set<StepGeneratorInstance> instances;
    private final String clusterCollectionName;
    
    /**
     * Creates a new instance of the {@link ConfigurationInstanceToStepGeneratorInstanceConverter}.
     * 
     * @param clusterCollectionName             the name of the cluster collection
     * @param bigIndexConfigurationProvider     the provider for the configuration
     * @param instancesInFinalConfiguration     the instances included in the final configuration
     * @throws BigIndexRebalanceException if not every instance in the final configuration exists in the configuration instance list
     */
    public ConfigurationInstanceToStepGeneratorInstanceConverter(String clusterCollectionName, BigIndexConfigurationProvider bigIndexConfigurationProvider,
                                                                 Set<DataSourceReference> instancesInFinalConfiguration) {
        Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");
        Preconditions.checkArgumentNotNull(bigIndexConfigurationProvider, "bigIndexConfigurationProvider");
        // An empty final set is rejected. Because every final ID must also exist in the
        // configuration, at least one instance ends up AVAILABLE.
        Preconditions.checkArgumentNotEmpty(instancesInFinalConfiguration, "instancesInFinalConfiguration");
        
        this.clusterCollectionName = clusterCollectionName;
        
        // Equal engine instances collapse in this set, so each one is converted only once.
        Set<DataExplorerEngineInstance> existingInstances = Sets.newHashSet(bigIndexConfigurationProvider.loadConfiguration().getDataSources().getDataExplorerEngineInstances());
        // This check runs before any conversion, so an unknown ID aborts construction without
        // building a partial result.
        verifyAllFinalInstancesExistInConfiguration(existingInstances, instancesInFinalConfiguration);
        
        Set<StepGeneratorInstance> calculatedInstances = Sets.<StepGeneratorInstance>newHashSet();
        for(DataExplorerEngineInstance instance : existingInstances) {
            Collection<Serves> shards = instance.getServes();
            Set<Serves> shardSet = Sets.newHashSet();
            // Only serves of this cluster collection are kept. For example, distinct serves for
            // stores c, x and c, with collection c, keep two shards and count one unmanaged shard.
            for(Serves shard: shards) {
                if(clusterCollectionName.equals(shard.getStoreName())) {
                    shardSet.add(shard);
                }
            }
            final StepGeneratorInstance.InstanceAvailability availability;
            // Instances are matched by ID only; any other field of the reference is ignored.
            if(instanceIsReferenced(instancesInFinalConfiguration, instance)) {
                availability = StepGeneratorInstance.InstanceAvailability.AVAILABLE;
            } else {
                availability = StepGeneratorInstance.InstanceAvailability.REMOVED;
            }
            int numberOfUnmanagedShards = calculateNumberOfUnmanagedShards(instance);
            
            // Build a data source reference so that only the ID is used
            DataSourceReference instanceReference = new DataSourceReference.Builder(instance.getId()).build();
            
            calculatedInstances.add(new StepGeneratorInstance(instanceReference,
                                                              availability,
                                                              numberOfUnmanagedShards,
                                                              ImmutableSet.copyOf(shardSet)));
        }
        
        this.instances = ImmutableSet.copyOf(calculatedInstances);
    }

    /**
     * This throws BigIndexRebalanceException naming the first final ID that is not found among the
     * configured instances.
     */
    private void verifyAllFinalInstancesExistInConfiguration(Collection<DataExplorerEngineInstance> initialInstances, Collection<DataSourceReference> instancesInFinalConfiguration) {
        for(DataSourceReference finalInstance : instancesInFinalConfiguration) {
            if(!instanceExistsInConfiguration(initialInstances, finalInstance)) {
                throw new BigIndexRebalanceException("Could not find instance [" + finalInstance.getId() + "]");
            }
        }
    }
    
    private boolean instanceExistsInConfiguration(Collection<DataExplorerEngineInstance> configurationInstances, DataSourceReference instanceReference) {
        for(DataExplorerEngineInstance configurationInstance : configurationInstances) {
            if(instanceReference.getId().equals(configurationInstance.getId())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This counts serves belonging to any other store, which is the complement of the shard set
     * kept for this collection.
     */
    private int calculateNumberOfUnmanagedShards(DataExplorerEngineInstance instance) {
        int unmanagedShards = 0;
        for(Serves serves : instance.getServes()) {
            if(!clusterCollectionName.equals(serves.getStoreName())) {
                unmanagedShards++;
            }
        }
        return unmanagedShards;
    }

    private boolean instanceIsReferenced(Set<DataSourceReference> instanceReferences, DataExplorerEngineInstance instance) {
        for(DataSourceReference instanceReference : instanceReferences) {
            if(instanceReference.getId().equals(instance.getId())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns a set of {@link StepGeneratorInstance}s.
     * 
     * @return a set of {@link StepGeneratorInstance}s.
     */
    public Set<StepGeneratorInstance> getInstances() {
        return this.instances;
    }
}
