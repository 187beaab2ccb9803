/*
 * Checks that asking for the configuration of a store whose collection does not exist on the
 * engine fails with BigIndexDataStoreConfigurationException.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dataexplorer.bigindex.storeconfiguration.BigIndexDataStoreConfigurationException;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.internal.enqueue.VelocityEndpointDestinationMapper;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class DataExplorerStoreConfigurationGetterTest {

    @Test
    void aStoreWhoseCollectionDoesNotExistIsRefused() {
        // The configuration name ends in a random UUID, so no earlier run can have created it on
        // the engine.
        DataExplorerStoreConfigurationGetter getter = new DataExplorerStoreConfigurationGetter(
                new VelocityEndpointDestinationMapper(new VelocityEndpoint(
                        "http://localhost:9080/vivisimo/cgi-bin/velocity", "user", "secret", "config-" + UUID.randomUUID())));
        assertThrows(BigIndexDataStoreConfigurationException.class, () -> getter.getStoreConfiguration("store"));
    }
}
