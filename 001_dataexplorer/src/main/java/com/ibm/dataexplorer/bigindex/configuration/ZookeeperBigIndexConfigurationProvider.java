package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.ibm.dataexplorer.bigindex.internal.configuration.ImmutableConfigurationRepository;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.ZookeeperUtils;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

/**
 * Reads the configuration from ZooKeeper. A loaded configuration is kept for a second, so that frequent loads are
 * cheap and changes made by other processes are seen soon after; a forced reload always reads ZooKeeper. Close it
 * when done.
 */
public class ZookeeperBigIndexConfigurationProvider implements BigIndexConfigurationProvider, Closeable {

    private static final long CACHE_TIME_IN_MS = 1000;

    private final ZookeeperConfiguration zookeeperConfiguration;
    private final CuratorClientFactory curatorClientFactory;
    private final ImmutableConfigurationRepository repository;
    private volatile Supplier<Configuration> cache;

    public ZookeeperBigIndexConfigurationProvider(ZookeeperConfiguration zookeeperConfiguration) {
        Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");

        this.zookeeperConfiguration = zookeeperConfiguration;
        this.curatorClientFactory = ZookeeperUtils.connectToZookeeper(zookeeperConfiguration);
        this.repository = new ImmutableConfigurationRepository(curatorClientFactory.newPersistenceFactory());
        this.cache = newCache();
    }

    /** @throws BigIndexConfigurationException if ZooKeeper cannot be read or holds no configuration */
    @Override
    public Configuration loadConfiguration() {
        return cache.get();
    }

    /** @throws BigIndexConfigurationException if ZooKeeper cannot be read or holds no configuration */
    @Override
    public Configuration forceReloadConfiguration() {
        Supplier<Configuration> reloaded = newCache();
        cache = reloaded;
        return reloaded.get();
    }

    private Supplier<Configuration> newCache() {
        return Suppliers.memoizeWithExpiration(repository::loadConfiguration, CACHE_TIME_IN_MS,
                TimeUnit.MILLISECONDS);
    }

    public ZookeeperConfiguration getZookeeperConfiguration() {
        return zookeeperConfiguration;
    }

    @Override
    public void close() {
        repository.close();
        curatorClientFactory.close();
    }
}
