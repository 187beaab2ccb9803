/*
 * Builds a fresh cluster collection from one endpoint on each call. First it makes a mirror set
 * holding a single Velocity instance from the endpoint's URI, username and password. It then wraps
 * that set in a namespaced collection and puts it in a one-shard ClusterVelocityCollection, which
 * carries both the collection name and the base collection name.
 */
package com.ibm.dataexplorer.bigsearch.internal.utils;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.vivisimo.gelato.velocityapi.collection.ClusterVelocityCollection;
import com.vivisimo.gelato.velocityapi.collection.MirrorSetVelocityCollection;
import com.vivisimo.gelato.velocityapi.collection.NamespacedMirrorSetVelocityCollection;
import com.vivisimo.gelato.velocityapi.collection.Shard;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

@Deprecated
public class VelocityCollectionFactory {

    @Deprecated
    public static VelocityCollection newCollection(VelocityEndpoint velocityEndpoint) {
        
        // A null endpoint raises NullPointerException on this first getter call. The URI is passed
        // as its string form.
        MirrorSetVelocityCollection velocityCollection = new MirrorSetVelocityCollection.Builder(velocityEndpoint.getCollectionName())
                                                                                        .addVelocityInstance(velocityEndpoint.getURI().toString(),
                                                                                                             velocityEndpoint.getUsername(),
                                                                                                             velocityEndpoint.getPassword())
                                                                                        .build();

        VelocityCollection namespacedVelocityCollection = new NamespacedMirrorSetVelocityCollection(velocityCollection);
        
        // The namespaced wrapper, not the raw mirror set, is what the shard holds.
        Shard shard = new Shard(namespacedVelocityCollection, 1, 1);
        // The shard list has exactly one element. The cluster name reuses the endpoint's
        // collection name, the same name the mirror set was built with.
        return new ClusterVelocityCollection.Builder(Lists.newArrayList(shard), velocityEndpoint.getCollectionName())
                                            .baseCollectionName(velocityEndpoint.getBaseCollectionName())
                                            .build(); 
    }
}
