package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteStoreException;
import com.vivisimo.gelato.entity.store.StoreDataDeleter;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * This runnable will delete the docs in a cluster-collection store. The thread handling is
 * managed by the calling class. This runnable simply deletes the store's data and then marks
 * the status's success, or its error if the deletion fails.
 */
public class DeleteClusterCollectionRunnable implements Runnable {

    // --------
    // Variable
    // --------

    private final StoreDataDeleter storeDataDeleter;
    private final ClusterCollectionStore clusterCollectionStore;
    private final InternalDeleteStoreStatus deleteStatus;

    // ------------
    // Construction
    // ------------

    public DeleteClusterCollectionRunnable(StoreDataDeleter storeDataDeleter,
            ClusterCollectionStore clusterCollectionStore, InternalDeleteStoreStatus deleteStatus) {
        Preconditions.checkArgumentNotNull(storeDataDeleter, "storeDataDeleter");
        Preconditions.checkArgumentNotNull(clusterCollectionStore, "clusterCollectionStore");
        Preconditions.checkArgumentNotNull(deleteStatus, "deleteStatus");
        this.storeDataDeleter = storeDataDeleter;
        this.clusterCollectionStore = clusterCollectionStore;
        this.deleteStatus = deleteStatus;
    }

    // ------------------------
    // Overridden Class Methods
    // ------------------------

    @Override
    public void run() {
        // Success is marked only after deleteData returns normally.
        try {
            storeDataDeleter.deleteData(clusterCollectionStore);
            deleteStatus.deleteSuccess();
        }
        catch (Exception e) {
            failStatus(e);
        }
        catch (Error e) {
            failStatus(e);
            throw e;
        }
    }

    // ---------------
    // Private Methods
    // ---------------

    private void failStatus(Throwable e) {
        // Wraps the cause with the store name, so the status tells which store failed.
        DeleteStoreException exception =
                new DeleteStoreException("Could not delete store ["
                        + clusterCollectionStore.getName() + "].", e);
        deleteStatus.deleteError(exception);
    }
}
