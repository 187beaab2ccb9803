package com.ibm.dataexplorer.bigindex.ingestion.delete;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.internal.ingestion.delete.DeleteStoreDataManager;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * The class is used to perform operations related to deleting store data in a Data Explorer
 * instance.
 */
public class DataExplorerStoreDeleter {

    /**
     * Every delete call on this instance goes through this one manager, created from the provider.
     */
    private final DeleteStoreDataManager deleteStoreDataManager;

    public DataExplorerStoreDeleter(final BigIndexConfigurationProvider provider) {
        // A null provider fails here, before the manager is created.
        Preconditions.checkArgumentNotNull(provider, "provider");

        this.deleteStoreDataManager = new DeleteStoreDataManager(provider);
    }

    /**
     * Delete the specified ClusterCollectionStore.
     *
     * @param clusterCollectionStore the store to be deleted, required
     *
     * @return the DeleteStoreStatus object associated with this delete.
     */
    public DeleteStoreStatus delete(final ClusterCollectionStore clusterCollectionStore) {
        // This overload is chosen by static type. A bare null argument would not compile, because
        // it matches both delete overloads.
        Preconditions.checkArgumentNotNull(clusterCollectionStore, "clusterCollectionStore");

        return deleteStoreDataManager.deleteClusterCollectionStore(clusterCollectionStore);
    }

    /**
     * Delete the specified CollectionStore.
     *
     * @param collectionStore the store to be deleted, required
     * @return the DeleteStoreStatus object associated with this delete.
     */
    public DeleteStoreStatus delete(final CollectionStore collectionStore) {
        // Store objects are passed as they are; only null is rejected.
        Preconditions.checkArgumentNotNull(collectionStore, "collectionStore");

        return deleteStoreDataManager.deleteCollectionStore(collectionStore);
    }

    /**
     * Delete the CollectionStore with the specified name.
     *
     * @param storeName the name of the store to be deleted, required
     * @return the DeleteStoreStatus object associated with this delete.
     */
    public DeleteStoreStatus deleteCollectionStore(final String storeName) {
        // The name-based deletes have distinct method names because both take a String, so the
        // store kind cannot come from overloading.
        Preconditions.checkArgumentNotBlank(storeName, "storeName");

        return deleteStoreDataManager.deleteCollectionStore(storeName);
    }

    /**
     * Delete the ClusterCollectionStore with the specified name.
     *
     * @param storeName the name of the store to be deleted, required
     *
     * @return the DeleteStoreStatus object associated with this delete.
     */
    public DeleteStoreStatus deleteClusterCollectionStore(final String storeName) {
        // Blank names are rejected here, before the manager looks up a cluster collection store.
        Preconditions.checkArgumentNotBlank(storeName, "storeName");

        return deleteStoreDataManager.deleteClusterCollectionStore(storeName);
    }

}
