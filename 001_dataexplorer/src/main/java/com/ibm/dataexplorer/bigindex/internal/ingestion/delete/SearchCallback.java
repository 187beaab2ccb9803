package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQuerySearchException;

import java.util.Collection;

/**
 * The callback for search task.
 *
 */
public interface SearchCallback {

  /**
   * Search is successfully completed.
   *
   * @param numberSearched number of documents searched
   */
  void searchSuccess(final long numberSearched);

  /**
   * Search is completed with errors.
   *
   * @param numberSearched number of documents searched
   * @param searchExceptions errors raised while searching
   */
  void searchError(final long numberSearched,
      final Collection<DeleteByQuerySearchException> searchExceptions);
}
