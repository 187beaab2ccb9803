/*
 * Opens a client to the configured ZooKeeper servers, waits for a connection, and then closes the
 * client. A timeout or an interrupt while waiting is turned into BigIndexConfigurationException.
 */
package com.ibm.dataexplorer.bigindex.utils.zookeeper;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationException;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.ZookeeperUtils;

import java.util.concurrent.TimeUnit;

/** Checks that a ZooKeeper configuration names servers that answer. */
public class ZookeeperConfigurationVerifier {

    /**
     * The most seconds verifyConnection waits for a connection before giving up.
     */
    private static final int CONNECTION_TIMEOUT_IN_S = 5;

    /** @throws BigIndexConfigurationException if no server of the configuration answers in time */
    public void verifyConnection(ZookeeperConfiguration zookeeperConfiguration) {
        Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");
        CuratorClientFactory curatorClientFactory = ZookeeperUtils.connectToZookeeper(zookeeperConfiguration);
        try {
            // blockUntilConnected reports a timeout by returning false rather than by throwing, so
            // the result has to be checked here.
            if (!curatorClientFactory.getCuratorFramework().blockUntilConnected(CONNECTION_TIMEOUT_IN_S,
                    TimeUnit.SECONDS)) {
                throw new BigIndexConfigurationException("Unable to connect to ZooKeeper at "
                        + zookeeperConfiguration.getEndpoints() + " within " + CONNECTION_TIMEOUT_IN_S + " s.");
            }
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag, so code further up the stack still sees that
            // the thread was interrupted after this exception replaces the InterruptedException.
            Thread.currentThread().interrupt();
            throw new BigIndexConfigurationException("Interrupted connecting to ZooKeeper at "
                    + zookeeperConfiguration.getEndpoints() + ".", e);
        } finally {
            // Runs on success, on timeout and on interrupt alike, so the client is closed on every
            // path out of the method.
            curatorClientFactory.close();
        }
    }
}
