package com.ibm.dataexplorer.bigindex.ingestion.delete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.internal.configuration.InMemoryConfigurationProvider;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli.VelocityInstanceAdapter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.SimpleVelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.DefaultBigIndexConfigurationOptionsProvider;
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

class DataExplorerStoreDeleterTest {

    private static final String E1 = "http://localhost:9081/vivisimo/cgi-bin/velocity";
    private static final String E2 = "http://localhost:9082/vivisimo/cgi-bin/velocity";

    private final String name = "deleted-" + UUID.randomUUID();
    private final Configuration configuration = new ConfigurationFromXml().toImmutableConfiguration(
            XmlUtils.stringToElement("<configuration><data-sources>"
                    + "<data-explorer-engine-instance id='e1' url='" + E1 + "' username='u' password='p'>"
                    + "<serves store-name='docs' shard-number='1' total-shards='2'/><serves store-name='notes'/>"
                    + "</data-explorer-engine-instance>"
                    + "<data-explorer-engine-instance id='e2' url='" + E2 + "' username='u' password='p'>"
                    + "<serves store-name='docs' shard-number='2' total-shards='2'/></data-explorer-engine-instance>"
                    + "</data-sources><data-stores>"
                    + "<cluster-collection-store name='docs' collection-name='" + name + "' total-shards='2'"
                    + " base-collection='default-big-index-push'/>"
                    + "<collection-store name='notes' collection-name='" + name + "-notes'/>"
                    + "</data-stores></configuration>"));
    private final DataExplorerStoreDeleter deleter =
            new DataExplorerStoreDeleter(new InMemoryConfigurationProvider(configuration));

    @Test
    void emptiesEveryShardOfAClusterStoreAndTheCollectionOfAStore() throws Exception {
        fill(new VelocityCollectionCreator().createCollection("docs", configuration));
        fill(new VelocityEndpointDestinationMapper(new VelocityEndpoint(E1, "u", "p", name + "-notes"))
                .getVelocityCollectionForClusterCollection("notes"));
        assertTrue(hasData(E1, name + "-shard-1-of-2") && hasData(E2, name + "-shard-2-of-2"));

        DeleteStoreStatus status = deleter.deleteClusterCollectionStore("docs");
        status.waitForDeleteToComplete();
        assertEquals(DeleteStoreStatus.State.SUCCESS, status.getState());
        assertFalse(hasData(E1, name + "-shard-1-of-2") || hasData(E2, name + "-shard-2-of-2"));
        assertTrue(hasData(E1, name + "-notes"));

        status = deleter.deleteCollectionStore("notes");
        status.waitForDeleteToComplete();
        assertEquals(DeleteStoreStatus.State.SUCCESS, status.getState());
        assertFalse(hasData(E1, name + "-notes"));
    }

    private static void fill(VelocityCollection collection) {
        new SimpleVelocityCollectionCreator(new DefaultBigIndexConfigurationOptionsProvider())
                .createCollection("store", collection);
        EnqueueBatch batch = new EnqueueBatch();
        for (int id = 1; id <= 8; id++) {
            batch.addBatchable("add-" + id, new DocumentUpdate.Builder("doc/" + id).addVelocityFields(
                    ImmutableList.of(new VelocityField.Builder("title", "t", VelocityField.Type.TEXT).build())).build());
        }
        collection.enqueueBatch(batch, new EnqueueOptions.Builder().build());
    }

    private static boolean hasData(String url, String collectionName) {
        return new VelocityInstanceAdapter(new VelocityInstanceKey(url, "u", "p")).getCollection(collectionName)
                .statusIndicatesCollectionHasData();
    }
}
