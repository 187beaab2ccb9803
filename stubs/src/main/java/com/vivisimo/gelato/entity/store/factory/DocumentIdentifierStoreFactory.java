// Stand-in for the maker's gelato library: gives the collections in which to search for documents.
package com.vivisimo.gelato.entity.store.factory;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.vivisimo.gelato.entity.InternalEntity;
import com.vivisimo.gelato.entity.model.VelocityCollectionCreatorFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

public class DocumentIdentifierStoreFactory {

    private final VelocityCollectionCreatorFactory creatorFactory;

    /** @param viewer who searches; the stand-in engine keeps no document security, so the viewer sees everything */
    public DocumentIdentifierStoreFactory(InternalEntity viewer, VelocityCollectionCreatorFactory creatorFactory) {
        Preconditions.checkArgumentNotNull(viewer, "viewer");
        Preconditions.checkArgumentNotNull(creatorFactory, "creatorFactory");
        this.creatorFactory = creatorFactory;
    }

    /** The cluster collection of the store, to search. */
    public VelocityCollection createStore(ClusterCollectionStore store, Configuration configuration) {
        return creatorFactory.createCreator(store, configuration).createVelocityCollection();
    }
}
