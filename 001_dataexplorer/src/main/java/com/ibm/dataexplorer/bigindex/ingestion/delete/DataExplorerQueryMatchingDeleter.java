package com.ibm.dataexplorer.bigindex.ingestion.delete;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.Indexer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.delete.DeleteBySearchTaskManager;
import com.ibm.dataexplorer.bigindex.search.request.SearchRequest;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * The class is used to delete records from a Data Explorer collection based on a search query.
 */
public class DataExplorerQueryMatchingDeleter {

    /**
     * Each deleter owns a single task manager, and every delete and abort on this instance goes to
     * it.
     */
    private final DeleteBySearchTaskManager deleteBySearchTaskManager;

    public DataExplorerQueryMatchingDeleter(final BigIndexConfigurationProvider provider,
            final Indexer indexer) {
        // Both arguments are checked before the task manager is built, so a null fails here rather
        // than inside the manager.
        Preconditions.checkArgumentNotNull(provider, "provider");
        Preconditions.checkArgumentNotNull(indexer, "indexer");

        this.deleteBySearchTaskManager = new DeleteBySearchTaskManager(provider, indexer);
    }

    /**
     * Schedule the delete based on the SearchRequest to be executed and return a status that can be
     * used to retrieve the search and deletion count.  To block until the delete task completes,
     * call waitForDeleteToComplete on the returned status.
     *
     * @param searchRequest
     *      the search request to be used for searching and deleting records, required
     * @return DeleteByQueryStatus object that can be used to get the records searched, get the
     *         deleted records, or to block until the delete is completed.
     */
    public DeleteByQueryStatus delete(final SearchRequest searchRequest) {
        Preconditions.checkArgumentNotNull(searchRequest, "searchRequest");
        // This returns the status without waiting. Callers block with waitForDeleteToComplete on
        // it.
        return deleteBySearchTaskManager.deleteBySearch(searchRequest);
    }

    /**
     * Aborts the internal delete task manager manually.
     */
    public void abort() {
        // This goes to the same manager that scheduled the deletes from delete().
        this.deleteBySearchTaskManager.abort();
    }
}
