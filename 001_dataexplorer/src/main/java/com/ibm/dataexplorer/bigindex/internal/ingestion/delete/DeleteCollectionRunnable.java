package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteStoreException;
import com.vivisimo.gelato.entity.store.StoreDataDeleter;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * This runnable will delete the docs in a collection store. The thread handling is
 * managed by the calling class. This runnable simply deletes the store's data and then marks
 * the status's success, or its error if the deletion fails.
 */
public class DeleteCollectionRunnable implements Runnable {

    // --------
    // Variable
    // --------

    private final StoreDataDeleter storeDataDeleter;
    private final CollectionStore collectionStore;
    private final InternalDeleteStoreStatus deleteStatus;

    // ------------
    // Construction
    // ------------

    public DeleteCollectionRunnable(StoreDataDeleter storeDataDeleter,
            CollectionStore collectionStore, InternalDeleteStoreStatus deleteStatus) {
        Preconditions.checkArgumentNotNull(storeDataDeleter, "storeDataDeleter");
        Preconditions.checkArgumentNotNull(collectionStore, "collectionStore");
        Preconditions.checkArgumentNotNull(deleteStatus, "deleteStatus");
        this.storeDataDeleter = storeDataDeleter;
        this.collectionStore = collectionStore;
        this.deleteStatus = deleteStatus;
    }

    // ------------------------
    // Overridden Class Methods
    // ------------------------

    @Override
    public void run() {
        // Success is marked only after deleteData returns normally.
        try {
            storeDataDeleter.deleteData(collectionStore);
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
                new DeleteStoreException("Could not delete store [" + collectionStore.getName()
                        + "].", e);
        deleteStatus.deleteError(exception);
    }
}
