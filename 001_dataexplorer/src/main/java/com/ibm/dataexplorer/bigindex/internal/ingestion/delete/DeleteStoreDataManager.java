package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteStoreException;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteStoreStatus;
import com.vivisimo.gelato.entity.store.StoreDataDeleter;

/**
 * Class responsible for managing a multiple-threaded delete-store-data operation.
 */
public class DeleteStoreDataManager {

    // ---------
    // Variables
    // ---------

    private final StoreDataDeleter storeDataDeleter;
    /**
     * Configuration is loaded from this provider on every call, so each check uses the current
     * store list.
     */
    private final BigIndexConfigurationProvider bigIndexConfigurationProvider;

    // ------------
    // Construction
    // ------------

    public DeleteStoreDataManager(BigIndexConfigurationProvider bigIndexConfigurationProvider) {
        this.bigIndexConfigurationProvider = bigIndexConfigurationProvider;
        // The deleter is built from the same provider used for the existence checks.
        this.storeDataDeleter = new StoreDataDeleter(bigIndexConfigurationProvider);
    }

    // ------------------------
    // Public Instance Methods
    // ------------------------

    /**
     * Deletes all the documents from the given store. The returned status should be used
     * to monitor the success of the operation.
     * 
     * @param clusterCollectionStore
     *            The cluster collection store to delete
     */
    public DeleteStoreStatus deleteClusterCollectionStore(ClusterCollectionStore clusterCollectionStore) {
        // The status exists before any check, so every path, failed or started, returns a status
        // and not an exception.
        InternalDeleteStoreStatus deleteStatus = new InternalDeleteStoreStatus();
        // Existence is checked with contains, which compares against the current cluster
        // collection stores using equals.
        if (!bigIndexConfigurationProvider.loadConfiguration().getDataStores()
                .getClusterCollectionStores().contains(clusterCollectionStore)) {
            DeleteStoreException exception =
                    new DeleteStoreException("Cluster Collection Store ["
                            + clusterCollectionStore.getName() + "] does not exist");
            // An unknown store returns a status already in error, and no thread is started.
            deleteStatus.deleteError(exception);
            return deleteStatus;
        }
        return deleteClusterCollectionStore(clusterCollectionStore, deleteStatus);
    }
    
    /**
     * Deletes all the documents from the store with the given store name. The returned status
     * should be used to monitor the success of the operation.
     * 
     * @param storeName
     *            The name of the cluster collection store to delete
     */
    public DeleteStoreStatus deleteClusterCollectionStore(String storeName) {
        // A fresh status is made for each call. Separate requests never share one.
        InternalDeleteStoreStatus deleteStatus = new InternalDeleteStoreStatus();
        DataStore dataStore = bigIndexConfigurationProvider.loadConfiguration().getDataStores().getDataStore(storeName);
        // instanceof is false for null. A missing name and a name that belongs to another kind of
        // store are both reported as not existing.
        if( !(dataStore instanceof ClusterCollectionStore) ) {
            DeleteStoreException exception =
                    new DeleteStoreException("Cluster Collection Store with name [" + storeName + "] does not exist");
            deleteStatus.deleteError(exception);
            return deleteStatus;
        }
        // The cast is safe because of the instanceof check above.
        return deleteClusterCollectionStore((ClusterCollectionStore)dataStore, deleteStatus);
    }

    /**
     * Deletes all the documents from the given store. The returned status should be used
     * to monitor the success of the operation.
     * 
     * @param collectionStore
     *            The collection store to delete
     */
    public DeleteStoreStatus deleteCollectionStore(CollectionStore collectionStore) {
        // The status exists before any check, so every path returns a status and not an exception.
        InternalDeleteStoreStatus deleteStatus = new InternalDeleteStoreStatus();
        // Existence is checked with contains, which compares against the current collection stores
        // using equals.
        if (!bigIndexConfigurationProvider.loadConfiguration().getDataStores()
                .getCollectionStores().contains(collectionStore)) {
            DeleteStoreException exception =
                    new DeleteStoreException("Collection Store [" + collectionStore.getName()
                            + "] does not exist");
            // An unknown store returns a status already in error, and no thread is started.
            deleteStatus.deleteError(exception);
            return deleteStatus;
        }
        return deleteCollectionStore(collectionStore, deleteStatus);
    }
    
    /**
     * Deletes all the documents from the store with the given store name. The returned status
     * should be used to monitor the success of the operation.
     * 
     * @param storeName
     *            The name of the collection store to delete
     */
    public DeleteStoreStatus deleteCollectionStore(String storeName) {
        InternalDeleteStoreStatus deleteStatus = new InternalDeleteStoreStatus();
        DataStore dataStore = bigIndexConfigurationProvider.loadConfiguration().getDataStores().getDataStore(storeName);
        // instanceof is false for null. A missing name and a name that belongs to another kind of
        // store are both reported as not existing.
        if( !(dataStore instanceof CollectionStore) ) {
            DeleteStoreException exception =
                    new DeleteStoreException("Collection Store with name [" + storeName + "] does not exist");
            deleteStatus.deleteError(exception);
            return deleteStatus;
        }
        return deleteCollectionStore((CollectionStore)dataStore, deleteStatus);
    }

    /**
     * Starts a new thread for each call and returns at once. The runnable later fills in the
     * status the caller already holds.
     */
    private DeleteStoreStatus deleteCollectionStore(CollectionStore collectionStore, InternalDeleteStoreStatus deleteStatus) {
        DeleteCollectionRunnable deleteCollectionRunnable =
                new DeleteCollectionRunnable(storeDataDeleter, collectionStore, deleteStatus);
        Thread deleteCollectionThread = new Thread(deleteCollectionRunnable);
        deleteCollectionThread.start();
        return deleteStatus;
    }

    /**
     * Starts a new thread for each call and returns at once. The runnable later fills in the
     * status the caller already holds.
     */
    private DeleteStoreStatus deleteClusterCollectionStore(ClusterCollectionStore clusterCollectionStore, InternalDeleteStoreStatus deleteStatus) {
        DeleteClusterCollectionRunnable deleteClusterCollectionRunnable =
                new DeleteClusterCollectionRunnable(storeDataDeleter, clusterCollectionStore, deleteStatus);
        Thread deleteClusterCollectionThread =
                new Thread(deleteClusterCollectionRunnable);
        deleteClusterCollectionThread.start();
        return deleteStatus;
    }
}
