/*
 * Maps every cluster name to the same VelocityCollection. That collection is built once from the
 * endpoint in the constructor, so all lookups share one instance for the mapper's lifetime.
 */
package com.ibm.dataexplorer.bigsearch.internal.enqueue;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.internal.utils.VelocityCollectionFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

@Deprecated
public class VelocityEndpointDestinationMapper implements DestinationMapper {
    
    private final VelocityCollection velocityCollection;
    
    @Deprecated
    public VelocityEndpointDestinationMapper(VelocityEndpoint velocityEndpoint) {
        // Checked before the factory call, which would otherwise fail on a null endpoint when
        // reading its collection name.
        Preconditions.checkArgumentNotNull(velocityEndpoint, "velocityEndpoint");
        this.velocityCollection = VelocityCollectionFactory.newCollection(velocityEndpoint);
    }

    @Deprecated
    @Override
    public VelocityCollection getVelocityCollectionForClusterCollection(String clusterName) {
        
        // The name is only null-checked and otherwise ignored, so any cluster name returns the one
        // collection.
        Preconditions.checkArgumentNotNull(clusterName, "clusterName");
        
        return velocityCollection;
    }

    @Deprecated
    @Override
    public VelocityCollection reloadVelocityCollectionForClusterCollection(String clusterName) {
        
        // No rebuild happens: reloading returns the instance made in the constructor, so endpoint
        // changes made after construction are not seen.
        Preconditions.checkArgumentNotNull(clusterName, "clusterName");
        
        return velocityCollection;
    }
    
}
