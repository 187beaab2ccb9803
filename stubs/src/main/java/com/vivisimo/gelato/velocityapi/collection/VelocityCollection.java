// Stand-in for the maker's gelato library: a collection of the Data Explorer Engine as the client addresses it.
package com.vivisimo.gelato.velocityapi.collection;

import com.vivisimo.gelato.velocityapi.CollectionConfiguration;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.batch.EnqueueOptions;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifier;
import com.vivisimo.gelato.velocityapi.model.AuditLogResponse;

import java.util.List;

import org.w3c.dom.Element;

/** Implementations have value equality. */
public interface VelocityCollection {

    /** Applies each operation of the batch; one detail per enqueue id. */
    EnqueueResponse enqueueBatch(EnqueueBatch batch, EnqueueOptions options);

    /** Up to batchSize audit entries of the originator under one token (null if there are none). */
    AuditLogResponse auditLogRetrieve(String originatorId, int batchSize);

    /** Removes the audit entries retrieved under the token. */
    void auditLogPurge(String token);

    /** Creates the missing engine collections from a vse-collection element. */
    void createAndValidate(Element configuration);

    /** Creates the missing engine collections, or only the shard the request names. */
    void createAndValidate(CreateVelocityCollectionRequest request);

    /** Creates the missing engine collections from the base collection with these options. */
    void createAndValidate(CollectionConfiguration configuration);

    /** True if every engine collection exists. */
    boolean exists();

    /** A copy of the configuration of the first shard. */
    Element getCollectionConfiguration();

    /** Sets the configuration of every engine collection, creating those that are missing. */
    void createOrUpdateVseCollectionConfiguration(Element configuration);

    String getCollectionName();

    /**
     * The documents with a field of that name and exactly that value; with a namespace (a record type), only those
     * enqueued under it.
     */
    List<DocumentIdentifier> search(String fieldName, String value, String namespace);

    /** Moves a shard's collection to another instance, calling back before it is removed from the first. */
    void moveInstance(MoveInstanceRequest request);
}
