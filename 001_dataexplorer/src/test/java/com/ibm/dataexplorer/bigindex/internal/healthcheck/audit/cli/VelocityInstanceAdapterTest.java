package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.internal.enqueue.VelocityEndpointDestinationMapper;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.batch.EnqueueOptions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;
import com.vivisimo.gelato.velocityapi.model.DocumentUpdate;
import com.vivisimo.gelato.velocityapi.model.VelocityField;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** What the AuditTool reads of an engine instance. */
class VelocityInstanceAdapterTest {

    private static final String URL = "http://localhost:9083/vivisimo/cgi-bin/velocity";

    private final String name = "audited-" + UUID.randomUUID();

    @Test
    void readsTheCollectionsWithDataTheirInputBytesAndCrawlParameters() {
        VelocityCollection audited = collection(name);
        collection(name + "-empty");
        EnqueueBatch batch = new EnqueueBatch();
        batch.addBatchable("add-1", new DocumentUpdate.Builder("doc/1").addVelocityFields(ImmutableList.of(
                new VelocityField.Builder("title", "hello", VelocityField.Type.TEXT).build())).build());
        audited.enqueueBatch(batch, new EnqueueOptions.Builder().build());

        VelocityInstanceAdapter adapter = new VelocityInstanceAdapter(new VelocityInstanceKey(URL, "u", "p"));
        assertTrue(adapter.getCollectionNames().containsAll(ImmutableList.of(name, name + "-empty")));
        assertFalse(adapter.getCollection(name + "-empty").statusIndicatesCollectionHasData());
        assertFalse(adapter.getCollection(name + "-missing").statusIndicatesCollectionHasData());
        VelocityInstanceAdapter.Collection row = adapter.getCollection(name);
        assertTrue(row.statusIndicatesCollectionHasData());
        assertEquals(5L, row.getInputBytes());
        assertEquals("east", new CrawlParamColumnDefinition("remote-name", "vse-crawler-remote-common", "remote-name")
                .getGetter(row).getValue());
    }

    private static VelocityCollection collection(String name) {
        VelocityCollection collection = new VelocityEndpointDestinationMapper(new VelocityEndpoint(URL, "u", "p", name))
                .getVelocityCollectionForClusterCollection("store");
        collection.createOrUpdateVseCollectionConfiguration(XmlUtils.stringToElement("<vse-collection><vse-config>"
                + "<crawler><call-function name='vse-crawler-remote-common'><with name='remote-name'>east</with>"
                + "</call-function></crawler></vse-config></vse-collection>"));
        return collection;
    }
}
