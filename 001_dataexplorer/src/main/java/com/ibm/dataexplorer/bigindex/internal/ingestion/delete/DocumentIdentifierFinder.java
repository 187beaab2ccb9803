/*
 * Answers search requests with the matching document identifiers by delegating to a single
 * DocumentIdentifierSearcher. The finder builds that searcher once, in its constructor. The
 * searcher gets the configuration provider, an executor made here and a document-identifier store
 * factory. Every call to getSearchResponse on one finder shares that searcher and its executor,
 * and each new finder makes its own executor.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.search.request.SearchRequest;
import com.vivisimo.gelato.entity.Entities;
import com.vivisimo.gelato.entity.InternalEntity;
import com.vivisimo.gelato.entity.model.VelocityCollectionCreatorFactory;
import com.vivisimo.gelato.entity.search.DocumentIdentifierSearcher;
import com.vivisimo.gelato.entity.store.factory.DocumentIdentifierStoreFactory;
import com.vivisimo.gelato.entity.task.SearchTaskThreadFactory;
import com.vivisimo.gelato.utils.ExecutorManager;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifierSearchServiceResponse;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;

public class DocumentIdentifierFinder {

  /**
   * Passed to ExecutorManager as well as serving this class.
   */
  private static final Logger LOGGER = LoggerUtils.getLogger(DocumentIdentifierFinder.class);
  /**
   * One name is used for both the executor and its thread factory.
   */
  private static final String DOCUMENT_IDENTIFIER_SEARCH_TASK =
      "DOCUMENT_IDENTIFIER_SEARCH_TASK";

  private final DocumentIdentifierSearcher searcher;
  private final BigIndexConfigurationProvider configurationProvider;

  public DocumentIdentifierFinder(final BigIndexConfigurationProvider configurationProvider) {
    Preconditions.checkArgumentNotNull(configurationProvider, "configurationProvider");

    this.configurationProvider = configurationProvider;
    // Built once per finder, so every search request goes through the same executor.
    this.searcher = createDocumentIdentifierSearcher();
  }

  /**
   * Gets the search response for a search request.
   *
   * @param searchRequest The search request.
   * @return The DocumentIdentifierSearchServiceResponse
   */
  public DocumentIdentifierSearchServiceResponse getSearchResponse(
      final SearchRequest searchRequest) {
    return searcher.searchDocumentIdentifiers(searchRequest);
  }

  private DocumentIdentifierSearcher createDocumentIdentifierSearcher() {
    // The executor is obtained from an ExecutorManager named after the task constant. Its threads
    // come from a SearchTaskThreadFactory with that same name.
    ExecutorService executorService =
        new ExecutorManager(LOGGER,
            DOCUMENT_IDENTIFIER_SEARCH_TASK,
            20,
            new SearchTaskThreadFactory(DOCUMENT_IDENTIFIER_SEARCH_TASK,
                true)).getExecutorService();

    // The store factory gets a fixed entity built from literal strings, not one taken from the
    // search request.
    InternalEntity viewer = Entities.createEntity("VIEWER", "ID");
    DocumentIdentifierStoreFactory docIdStoreFactory =
        new DocumentIdentifierStoreFactory(viewer,
            new VelocityCollectionCreatorFactory());

    return new DocumentIdentifierSearcher(configurationProvider,
        executorService,
        docIdStoreFactory);
  }
}
