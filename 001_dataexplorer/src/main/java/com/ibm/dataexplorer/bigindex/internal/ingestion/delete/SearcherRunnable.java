/*
 * Runs one search for document identifiers and routes its outcome. On success the count goes to
 * the delete status and the identifier provider goes to the manager. On abort, on search errors or
 * on a runtime exception, the status records the failure and the manager is aborted. The abort
 * flag is set from another thread and is checked only after the search returns, so a search
 * already running is not cut short.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQuerySearchException;
import com.ibm.dataexplorer.bigindex.search.request.SearchRequest;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifierSearchServiceResponse;
import com.vivisimo.gelato.velocityapi.document.identifier.provider.DocumentIdentifierProvider;

import java.util.List;

/**
 * The first stage of a delete-by-search: finds the identifiers of the documents that match the search
 * request and hands them to the {@link DeleteBySearchTaskManager}.
 */
class SearcherRunnable implements Runnable {

  private final DeleteBySearchTaskManager manager;
  private final DocumentIdentifierFinder finder;
  private final SearchRequest searchRequest;
  private final InternalDeleteRequestStatus deleteStatus;
  private volatile boolean abort = false;

  SearcherRunnable(final DeleteBySearchTaskManager deleteBySearchTaskManager,
      final DocumentIdentifierFinder finder,
      final SearchRequest searchRequest,
      final InternalDeleteRequestStatus deleteStatus) {

    Preconditions.checkArgumentNotNull(deleteBySearchTaskManager, "deleteBySearchTaskManager");
    Preconditions.checkArgumentNotNull(finder, "finder");
    Preconditions.checkArgumentNotNull(searchRequest, "searchRequest");
    Preconditions.checkArgumentNotNull(deleteStatus, "deleteStatus");

    this.manager = deleteBySearchTaskManager;
    this.finder = finder;
    this.searchRequest = searchRequest;
    this.deleteStatus = deleteStatus;
  }

  @Override
  public void run() {
    try {
      DocumentIdentifierSearchServiceResponse response = finder.getSearchResponse(searchRequest);
      DocumentIdentifierProvider provider = response.getDocumentIdentifierProvider();
      // The provider is cleaned up because nothing will consume it once the search is abandoned.
      if (abort) {
        provider.cleanUp();
        failSearch(0, Lists.newArrayList(
            new DeleteByQuerySearchException("Search aborted for " + searchRequest)));
        return;
      }
      if (!response.getErrors().isEmpty()) {
        provider.cleanUp();
        List<DeleteByQuerySearchException> exceptions = Lists.newArrayList();
        for (VelocityException error : response.getErrors()) {
          exceptions.add(new DeleteByQuerySearchException("Error searching for " + searchRequest, error));
        }
        // Any error fails the whole search, but the number of identifiers found is still reported
        // with the errors.
        failSearch(provider.getSize(), exceptions);
        return;
      }
      deleteStatus.searchSuccess(provider.getSize());
      manager.searchCompleted(provider);

    } catch (RuntimeException e) {
      // Any runtime exception, including one thrown by the manager after a successful search, is
      // recorded as a failure with zero documents searched.
      failSearch(0, Lists.newArrayList(
          new DeleteByQuerySearchException("Error searching for " + searchRequest, e)));
    }
  }

  /**
   * Abort the runnable.
   */
  protected void abort() {
    this.abort = true;
  }

  /**
   * The failure is recorded before the manager is aborted, so the status already holds the errors
   * when the whole delete stops.
   */
  private void failSearch(final long numberSearched, final List<DeleteByQuerySearchException> exceptions) {
    deleteStatus.searchError(numberSearched, exceptions);
    manager.abort();
  }
}
