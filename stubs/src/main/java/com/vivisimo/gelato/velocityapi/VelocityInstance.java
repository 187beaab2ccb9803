// Stand-in for the maker's gelato library: a handle onto one Data Explorer Engine instance of the stand-in engine.
package com.vivisimo.gelato.velocityapi;

import com.google.common.collect.ImmutableSet;
import com.vivisimo.gelato.stubs.CrawlerStatus;
import com.vivisimo.gelato.stubs.SearchCollectionStatusResponse;
import com.vivisimo.gelato.stubs.VseIndexStatus;
import com.vivisimo.gelato.stubs.VseStatus;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatusStates;

import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.w3c.dom.Element;

public class VelocityInstance {

    private final VelocityInstanceKey key;

    VelocityInstance(VelocityInstanceKey key) {
        Preconditions.checkArgumentNotNull(key, "key");
        this.key = key;
    }

    /** The instance's canonical endpoint URL. */
    public String getEndpointUrl() {
        return key.getEndPointUrl();
    }

    /** The state of the collection's crawler; COLLECTION_NOT_FOUND if there is no such collection. */
    public CrawlerStatusStates crawlerServiceStatusCheck(String collectionName) {
        return StandInEngine.call(engine -> engine.crawlerState(getEndpointUrl(), collectionName));
    }

    /** The names of the instance's collections. */
    public Set<String> getCollectionNames() {
        return StandInEngine.call(engine -> ImmutableSet.copyOf(engine.instance(getEndpointUrl()).keySet()));
    }

    /**
     * The bytes of input enqueued to the collection; the stand-in engine answers at once.
     * @throws VelocityCollectionDoesNotExistException if there is no such collection
     */
    public long getVseInputBytes(String collectionName, int timeoutInMs) {
        return StandInEngine.call(engine -> engine.existingCollection(getEndpointUrl(), collectionName)
                .getInputBytes());
    }

    /** The status of the collection, with its number of documents; null if there is no such collection. */
    public SearchCollectionStatusResponse getSearchCollectionStatus(String collectionName) {
        Integer documents = StandInEngine.call(engine -> {
            StandInCollection collection = engine.collection(getEndpointUrl(), collectionName);
            return collection == null ? null : collection.getDocuments().size();
        });
        if (documents == null) {
            return null;
        }
        VseIndexStatus indexStatus = new VseIndexStatus();
        indexStatus.setNDocs(documents);
        VseStatus status = new VseStatus();
        status.setCrawlerStatus(new CrawlerStatus());
        status.setVseIndexStatus(indexStatus);
        SearchCollectionStatusResponse response = new SearchCollectionStatusResponse();
        response.setVseStatus(status);
        return response;
    }

    /**
     * A copy of the collection's vse-collection element, the document element of its own document.
     * @throws VelocityCollectionDoesNotExistException if there is no such collection
     */
    public Element getCollectionConfiguration(String collectionName) {
        return StandInEngine.call(engine -> engine.existingCollection(getEndpointUrl(), collectionName)
                .getConfiguration());
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof VelocityInstance && key.equals(((VelocityInstance) obj).key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("key", key).toString();
    }
}
