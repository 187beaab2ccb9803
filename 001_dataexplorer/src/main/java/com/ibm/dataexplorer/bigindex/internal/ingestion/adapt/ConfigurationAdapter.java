/*
 * Converts a Zookeeper configuration from the older bigsearch API into the bigindex equivalent,
 * keeping its namespace and rebuilding each endpoint from its host and port. The public method
 * walks the old endpoint list and hands each entry to the private endpoint overload, so the new
 * list keeps the same order and size.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;

import java.util.List;

public class ConfigurationAdapter {
    
    @Deprecated
    public static ZookeeperConfiguration adapt(com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperConfiguration oldZookeeperConfiguration) {
        // A null configuration yields null rather than an exception.
        if (oldZookeeperConfiguration == null) {
            return null;
        }
        
        List<ZookeeperEndpoint> newEndpoints = Lists.<ZookeeperEndpoint>newArrayList();
        for (com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperEndpoint endpoint : oldZookeeperConfiguration.getEndpoints()) {
            newEndpoints.add(adapt(endpoint));
        }
        return new ZookeeperConfiguration(oldZookeeperConfiguration.getNamespace(), newEndpoints);
    }
    
    @Deprecated
    private static ZookeeperEndpoint adapt(com.ibm.dataexplorer.bigsearch.endpoint.ZookeeperEndpoint oldEndpoint) {
        return new ZookeeperEndpoint(oldEndpoint.getHost(), oldEndpoint.getPort());
    }
}
