package com.ibm.dataexplorer.bigindex.configuration;

import com.ibm.dataexplorer.bigindex.internal.configuration.ImmutableConfigurationRepository;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.ZookeeperUtils;

/**
 * Writes the configuration to ZooKeeper, over the persistent version it carries (a configuration without one is
 * written whatever is stored). Each save connects anew.
 */
public class ZookeeperBigIndexConfigurationPersister implements BigIndexConfigurationPersister {

    private final ZookeeperConfiguration zookeeperConfiguration;

    public ZookeeperBigIndexConfigurationPersister(ZookeeperConfiguration zookeeperConfiguration) {
        Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");

        this.zookeeperConfiguration = zookeeperConfiguration;
    }

    /**
     * @throws BigIndexConfigurationVersionMismatchException if another version than the configuration's is stored
     * @throws InconsistentModelException if the parts of the configuration do not meet
     * @throws BigIndexConfigurationException if ZooKeeper cannot be written
     */
    @Override
    public void saveConfiguration(Configuration configuration) {
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        CuratorClientFactory curatorClientFactory = ZookeeperUtils.connectToZookeeper(zookeeperConfiguration);
        try {
            ImmutableConfigurationRepository repository =
                    new ImmutableConfigurationRepository(curatorClientFactory.newPersistenceFactory());
            try {
                repository.writeConfiguration(configuration);
            } finally {
                repository.close();
            }
        } catch (ConfigurationVersionMismatchException e) {
            throw new BigIndexConfigurationVersionMismatchException("Error writing configuration to zookeeper", e,
                    e.getPersistentVersion(), e.getActualVersion());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new BigIndexConfigurationException("Interrupted writing configuration to zookeeper.", e);
        } finally {
            curatorClientFactory.close();
        }
    }
}
