package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.Indexer;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQueryStatus;
import com.ibm.dataexplorer.bigindex.search.request.SearchRequest;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.document.identifier.provider.DocumentIdentifierProvider;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Class responsible for managing a multiple-stage, multiple-threaded delete-by-search operation.<br>
 * <br>
 * A Delete-by-search first requires performing a search to get the document IDs associated with
 * the search request. It then starts a thread to delete those IDs. Another thread "watches" the
 * delete status events.<br>
 * <br>
 * This class manages the various threads and state. It exposes deleteBySearch to start the
 * delete-by-search and abort to abort the delete-by-search if needed.
 */
public class DeleteBySearchTaskManager {

    // ---------
    // Variables
    // ---------

    private final LinkedBlockingQueue<DeleteBySearchRequestStatusEvent> requestStatusEvents;
    /**
     * This same status object is returned to the caller and updated by every runnable.
     */
    private final InternalDeleteRequestStatus deleteStatus;
    private final DocumentIdentifierFinder documentIdentifierFinder;
    private final Indexer indexer;
    /**
     * The threads and runnables stay null until their stage starts. abort checks each thread
     * before using its runnable.
     */
    private Thread searcherThread;
    private Thread monitorThread;
    private Thread deleterThread;
    private SearcherRunnable searcherRunnable;
    private MonitorRunnable monitorRunnable;
    private DeleterRunnable deleterRunnable;
    /**
     * Makes each manager one-shot. It is set under the lock in deleteBySearch.
     */
    private boolean started = false;

    // ------------
    // Construction
    // ------------

    public DeleteBySearchTaskManager(BigIndexConfigurationProvider configProvider, Indexer indexer) {
        Preconditions.checkArgumentNotNull(configProvider, "configProvider");
        Preconditions.checkArgumentNotNull(indexer, "indexer");
        this.indexer = indexer;
        this.documentIdentifierFinder = new DocumentIdentifierFinder(configProvider);
        // A single queue is shared by the monitor and deleter runnables created in
        // searchCompleted.
        requestStatusEvents = new LinkedBlockingQueue<DeleteBySearchRequestStatusEvent>();
        deleteStatus = new InternalDeleteRequestStatus();
    }

    // ----------------------
    // Public Instance Method
    // ----------------------

    /**
     * Starts a delete-by-search request and returns the status object for following the delete.
     * This will start the process of retrieving all the document ids associated with the search
     * request and deleting them.
     */
    public synchronized DeleteByQueryStatus deleteBySearch(SearchRequest searchRequest) {
        Preconditions.checkArgumentNotNull(searchRequest, "searchRequest");
        // A second call throws instead of starting another search on the shared status and queue.
        if (started) {
            throw new IllegalStateException(
                    "Delete-by-search can only be started once per manager object.");
        }
        started = true;
        // Only the search stage starts here. The delete and monitor threads wait for
        // searchCompleted.
        searcherRunnable =
                new SearcherRunnable(this, documentIdentifierFinder, searchRequest, deleteStatus);
        searcherThread = new Thread(searcherRunnable);
        searcherThread.start();
        // Returns at once. The caller follows progress through the status while the search thread
        // runs.
        return deleteStatus;
    }

    /**
     * Stops any stage that has started. Each runnable's abort flag is set before its thread is
     * interrupted, so a thread woken by the interrupt can see the flag. Before deleteBySearch,
     * this does nothing.
     */
    public synchronized void abort() {
        if (searcherThread != null) {
            searcherRunnable.abort();
            searcherThread.interrupt();
        }
        if (deleterThread != null) {
            deleterRunnable.abort();
            deleterThread.interrupt();
        }
        if (monitorThread != null) {
            monitorRunnable.abort();
            monitorThread.interrupt();
        }
    }

    // -----------------------
    // Protected Instance Methods
    // -----------------------

    /**
     * Called when the searcher thread completes searching. This will start the threads needed to
     * delete all the document identifiers received in the search. If no document identifiers are
     * found, the status will be updated immediately to indicate that the task is complete.
     */
    protected synchronized void searchCompleted(DocumentIdentifierProvider documentIdentifiers) {
        // An empty result marks success at once, and no delete or monitor threads are started.
        if (documentIdentifiers.getSize() == 0) {
            deleteStatus.deleteSuccess();
        }
        else if (documentIdentifiers.getSize() > 0) {
            // Both threads are created before either starts. Because abort holds the same lock, it
            // never sees one of them without the other.
            monitorRunnable =
                    new MonitorRunnable(this, this.requestStatusEvents, this.deleteStatus);
            monitorThread = new Thread(monitorRunnable);
            deleterRunnable =
                    new DeleterRunnable(this, this.indexer, documentIdentifiers,
                            this.requestStatusEvents, this.deleteStatus);
            deleterThread = new Thread(deleterRunnable);
            monitorThread.start();
            deleterThread.start();
        }
    }

    // ----------------------
    // Public Instance Method
    // ----------------------

    public synchronized void abortDeleterRunnable() {
        // Only flags the deleter. It does not interrupt it, and the search and monitor threads are
        // left running. Before the delete stage, this does nothing.
        if ( deleterThread != null )
            deleterRunnable.abort();
    }
}
