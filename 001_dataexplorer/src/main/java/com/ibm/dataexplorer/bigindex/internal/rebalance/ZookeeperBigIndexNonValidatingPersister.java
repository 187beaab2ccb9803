/*
 * Writes a big index configuration to ZooKeeper by forcing it through an
 * ImmutableConfigurationRepository, opening and closing a fresh connection on every save. A
 * private lock makes saves on the same persister run one at a time. Checked failures from the
 * write are rethrown as the BigIndex configuration exceptions.
 */
package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationException;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationVersionMismatchException;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationVersionMismatchException;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.configuration.ImmutableConfigurationRepository;
import com.vivisimo.gelato.persistence.PersistenceFactory;
import com.vivisimo.gelato.persistence.curator.CuratorClient;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.ZookeeperUtils;

public class ZookeeperBigIndexNonValidatingPersister implements BigIndexConfigurationPersister {

	private final ZookeeperConfiguration zookeeperConfiguration;
	private final Object lock = new Object();
	
	public ZookeeperBigIndexNonValidatingPersister(final ZookeeperConfiguration zookeeperConfiguration) {
		Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");
		
		this.zookeeperConfiguration = zookeeperConfiguration;
	}

	@Override
	public void saveConfiguration(final Configuration configuration) {
		Preconditions.checkArgumentNotNull(configuration, "configuration");
		
		synchronized (lock) {
			if (configuration != null) {
				try {
					forceWriteConfiguration(configuration);
				} catch (ConfigurationVersionMismatchException e) {
					throw new BigIndexConfigurationVersionMismatchException("Error writing configuration to zookeeper", e, e.getPersistentVersion(), e.getActualVersion());
				} catch (InterruptedException e) {
					throw new BigIndexConfigurationException("Error writing configuration to zookeeper repository.", e);
				}
			}
		}
	}

	private void forceWriteConfiguration(final Configuration configuration) throws InterruptedException, ConfigurationVersionMismatchException {
		
		Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");
		
		// Each call opens its own connection. The nested finally blocks close the repository, then
		// the sync client, then the factory, even when a step fails.
		final CuratorClientFactory curatorClientFactory = ZookeeperUtils.connectToZookeeper(zookeeperConfiguration);
		try {

			final PersistenceFactory persistenceFactory = curatorClientFactory.newPersistenceFactory();
			final ImmutableConfigurationRepository immutableConfigurationRepository = new ImmutableConfigurationRepository(persistenceFactory);
			try {
				immutableConfigurationRepository.forceWriteConfiguration(configuration);
			} finally {
				immutableConfigurationRepository.close();
			}
			
			final CuratorClient curatorClient = new CuratorClient(curatorClientFactory);
			try {
				// The sync runs only after the write has returned normally; an exception from the
				// write skips it and goes straight to closing.
				curatorClientFactory.performSync(curatorClient);
			} finally {
				curatorClient.close();
			}
		} finally {
			curatorClientFactory.close();
		}
	}
}
