/*
 * Checks that verifyConnection throws BigIndexConfigurationException for an endpoint where nothing
 * listens, and returns normally once a TestingServer is listening.
 */
package com.ibm.dataexplorer.bigindex.utils.zookeeper;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationException;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;

import java.net.ServerSocket;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;

class ZookeeperConfigurationVerifierTest {

    @Test
    void anEndpointWhereNothingListensIsRefused() throws Exception {
        int freePort;
        // Port 0 asks the system for a free port; the socket is closed when the block ends, so
        // nothing should be listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertThrows(BigIndexConfigurationException.class,
                () -> new ZookeeperConfigurationVerifier().verifyConnection(configuration(freePort)));

        try (TestingServer zookeeper = new TestingServer()) {
            // Must not throw, since the TestingServer is listening on this port.
            new ZookeeperConfigurationVerifier().verifyConnection(configuration(zookeeper.getPort()));
        }
    }

    private static ZookeeperConfiguration configuration(int port) {
        // A single loopback endpoint on the given port, in the bi-test namespace.
        return new ZookeeperConfiguration("bi-test", ImmutableList.of(new ZookeeperEndpoint("127.0.0.1", port)));
    }
}
