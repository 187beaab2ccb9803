package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.SimpleVelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.DefaultBigIndexConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.internal.enqueue.VelocityEndpointDestinationMapper;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.batch.EnqueueOptions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;
import com.vivisimo.gelato.velocityapi.model.DeleteDocument;
import com.vivisimo.gelato.velocityapi.model.DocumentUpdate;
import com.vivisimo.gelato.velocityapi.model.VelocityField;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class VelocityAuditLogInteractorTest {

    private final DestinationMapper mapper = new VelocityEndpointDestinationMapper(new VelocityEndpoint(
            "http://localhost:9080/vivisimo/cgi-bin/velocity", "user", "secret", "audit-" + UUID.randomUUID()));
    private final VelocityAuditLogInteractor interactor = new VelocityAuditLogInteractor(mapper);

    @Test
    void readsBackWhatEnqueuesAuditedUntilPurged() {
        VelocityCollection collection = mapper.getVelocityCollectionForClusterCollection("store");
        new SimpleVelocityCollectionCreator(new DefaultBigIndexConfigurationOptionsProvider())
                .createCollection("store", collection);
        EnqueueBatch batch = new EnqueueBatch();
        batch.addBatchable("add-1", new DocumentUpdate.Builder("type/1").addVelocityFields(ImmutableList.of(
                new VelocityField.Builder("title", "one", VelocityField.Type.TEXT).build())).build());
        batch.addBatchable("delete-2", new DeleteDocument("type/2"));
        collection.enqueueBatch(batch, new EnqueueOptions.Builder().auditLogEnabled(true).originatorId("indexer-1")
                .build());

        assertNull(interactor.queryAuditLog("store", "indexer-2", 10));
        AuditLogInfo info = interactor.queryAuditLog("store", "indexer-1", 10);
        // a delete of a document that is not there counts as done
        assertEquals(ImmutableList.of(new AuditLogItem.Builder("add-1", AuditLogItem.State.SUCCESS).build(),
                new AuditLogItem.Builder("delete-2", AuditLogItem.State.SUCCESS).build()), info.getAuditLogItems());

        interactor.purgeAuditLog("store", info.getToken());
        assertNull(interactor.queryAuditLog("store", "indexer-1", 10));
    }

    @Test
    void findsNothingWhileTheCollectionIsMissing() {
        assertNull(interactor.queryAuditLog("store", "indexer-1", 10));
    }
}
