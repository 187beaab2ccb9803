package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.updater.DataExplorerCollectionCreateOrUpdater;
import com.ibm.dataexplorer.bigindex.storeconfiguration.BigIndexDataStoreConfigurationException;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.internal.enqueue.VelocityEndpointDestinationMapper;
import com.ibm.dataexplorer.xml.XmlUtils;

import java.util.UUID;

import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class DataExplorerStoreConfigurationGetterTest {

    private static final String PORT =
            "/vse-collection/vse-config/crawler/call-function[@name='vse-crawler-remote-server']/with[@name='port']";

    private final DestinationMapper mapper = new VelocityEndpointDestinationMapper(new VelocityEndpoint(
            "http://localhost:9080/vivisimo/cgi-bin/velocity", "user", "secret", "config-" + UUID.randomUUID()));
    private final DataExplorerStoreConfigurationGetter getter = new DataExplorerStoreConfigurationGetter(mapper);

    @Test
    void readsBackTheConfigurationWrittenToTheEngine() throws Exception {
        assertThrows(BigIndexDataStoreConfigurationException.class, () -> getter.getStoreConfiguration("store"));

        Element written = XmlUtils.stringToElement("<vse-collection><vse-config><crawler>"
                + "<call-function name='vse-crawler-remote-server'><with name='port'>9000</with></call-function>"
                + "</crawler></vse-config></vse-collection>");
        new DataExplorerCollectionCreateOrUpdater(mapper).createOrUpdateStoreConfiguration(
                new DataExplorerStoreConfiguration.Builder("store", written).build());

        Element read = getter.getStoreConfiguration("store").getConfiguration();
        assertEquals("9000", XPathFactory.newInstance().newXPath().evaluate(PORT, read));
    }
}
