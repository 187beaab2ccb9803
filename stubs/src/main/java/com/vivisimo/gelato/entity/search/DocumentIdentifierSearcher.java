// Stand-in for the maker's gelato library: searches the stores of the BigIndex configuration for documents.
package com.vivisimo.gelato.entity.search;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.search.request.SearchRequest;
import com.vivisimo.gelato.entity.store.factory.DocumentIdentifierStoreFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifier;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifierSearchServiceResponse;
import com.vivisimo.gelato.velocityapi.document.identifier.provider.DocumentIdentifierProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DocumentIdentifierSearcher {

    private final BigIndexConfigurationProvider provider;
    private final ExecutorService executor;
    private final DocumentIdentifierStoreFactory storeFactory;

    public DocumentIdentifierSearcher(BigIndexConfigurationProvider provider, ExecutorService executor,
            DocumentIdentifierStoreFactory storeFactory) {
        Preconditions.checkArgumentNotNull(provider, "provider");
        Preconditions.checkArgumentNotNull(executor, "executor");
        Preconditions.checkArgumentNotNull(storeFactory, "storeFactory");
        this.provider = provider;
        this.executor = executor;
        this.storeFactory = storeFactory;
    }

    /**
     * Searches every cluster collection store of the configuration at once, on the executor. A store that cannot
     * be searched gives an error in the response; the documents found in the others are still returned.
     */
    public DocumentIdentifierSearchServiceResponse searchDocumentIdentifiers(SearchRequest request) {
        Preconditions.checkArgumentNotNull(request, "request");
        Configuration configuration = provider.loadConfiguration();
        Map<String, Future<List<DocumentIdentifier>>> searches = Maps.newLinkedHashMap();
        for (ClusterCollectionStore store : configuration.getDataStores().getClusterCollectionStores()) {
            searches.put(store.getName(), executor.submit(() -> storeFactory.createStore(store, configuration)
                    .search(request.getFieldName(), request.getValue(), request.getRecordType())));
        }
        List<DocumentIdentifier> found = Lists.newArrayList();
        List<VelocityException> errors = Lists.newArrayList();
        for (Map.Entry<String, Future<List<DocumentIdentifier>>> search : searches.entrySet()) {
            try {
                found.addAll(search.getValue().get());
            } catch (ExecutionException e) {
                errors.add(new VelocityException("Could not search store [" + search.getKey() + "].", e.getCause()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                errors.add(new VelocityException("Interrupted searching store [" + search.getKey() + "].", e));
            }
        }
        return new DocumentIdentifierSearchServiceResponse(new DocumentIdentifierProvider(found), errors);
    }
}
