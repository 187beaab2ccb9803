package com.ibm.dataexplorer.bigindex.internal.configuration;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationException;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationToXml;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationVersionMismatchException;
import com.ibm.dataexplorer.bigindex.configuration.ImmutableConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.InconsistentModelException;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.ElementSerializer;
import com.vivisimo.gelato.persistence.PersistenceFactory;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;
import org.w3c.dom.Element;

/**
 * Keeps the whole BigIndex configuration as XML in the one ZooKeeper node {@value #CONFIGURATION_PATH} (under the
 * client's namespace). The node's ZooKeeper version is the configuration's persistent version, so that writing is a
 * compare-and-set: a configuration without a persistent version is written whatever is stored, one with a version
 * only over that version.
 */
public class ImmutableConfigurationRepository {

    private static final String CONFIGURATION_PATH = "/configuration/bigindex";

    private final ElementSerializer serializer = new ElementSerializer();
    private final CuratorFramework client;

    public ImmutableConfigurationRepository(PersistenceFactory persistenceFactory) {
        Preconditions.checkArgumentNotNull(persistenceFactory, "persistenceFactory");

        this.client = persistenceFactory.getCuratorFramework();
    }

    /**
     * @return the stored configuration with its persistent version; an empty one without a version if none is stored
     * @throws BigIndexConfigurationException if ZooKeeper cannot be read or holds no configuration
     */
    public Configuration loadConfiguration() {
        Stat stat = new Stat();
        Element element;
        try {
            element = serializer.fromBytes(client.getData().storingStatIn(stat).forPath(CONFIGURATION_PATH));
        } catch (KeeperException.NoNodeException e) {
            return new ImmutableConfiguration.Builder().build();
        } catch (Exception e) {
            throw failure("read", e);
        }
        ImmutableConfiguration.Builder builder = element == null ? new ImmutableConfiguration.Builder()
                : new ImmutableConfiguration.Builder(new ConfigurationFromXml().toImmutableConfiguration(element));
        return builder.persistentVersion(stat.getVersion()).build();
    }

    /**
     * Writes the configuration after checking that it can be read back.
     *
     * @throws InconsistentModelException if the parts of the configuration do not meet
     * @throws ConfigurationVersionMismatchException if the configuration's version is not the stored one
     */
    public void writeConfiguration(Configuration configuration)
            throws InterruptedException, ConfigurationVersionMismatchException {
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        Element xml = new ConfigurationToXml().toXml(configuration);
        new ConfigurationFromXml().toImmutableConfiguration(xml);
        write(xml, configuration.getPersistentVersion());
    }

    /**
     * Writes the configuration without checking its parts.
     *
     * @throws ConfigurationVersionMismatchException if the configuration's version is not the stored one
     */
    public void forceWriteConfiguration(Configuration configuration)
            throws InterruptedException, ConfigurationVersionMismatchException {
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        write(new ConfigurationToXml().toXml(configuration), configuration.getPersistentVersion());
    }

    private void write(Element xml, Integer version)
            throws InterruptedException, ConfigurationVersionMismatchException {
        byte[] data = serializer.toBytes(xml);
        try {
            if (version == null) {
                client.create().orSetData().creatingParentsIfNeeded().forPath(CONFIGURATION_PATH, data);
            } else {
                client.setData().withVersion(version).forPath(CONFIGURATION_PATH, data);
            }
        } catch (KeeperException.BadVersionException | KeeperException.NoNodeException e) {
            Integer stored = loadConfiguration().getPersistentVersion();
            throw new ConfigurationVersionMismatchException("The configuration at version [" + version
                    + "] was not written: version [" + stored + "] is stored.", stored, version);
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw failure("write", e);
        }
    }

    /** Holds nothing of its own: the client stays open for its owner to close. */
    public void close() {
    }

    private BigIndexConfigurationException failure(String what, Exception e) {
        if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
        return new BigIndexConfigurationException("Unable to " + what + " the configuration at ZooKeeper node ["
                + client.getNamespace() + CONFIGURATION_PATH + "].", e);
    }
}
