/*
 * Finds the VelocityCollection for a cluster collection name, creating collections lazily through
 * the VelocityCollectionCreator and caching them in a Guava LoadingCache. Each lookup first gets a
 * configuration from the provider, by a normal load or a forced reload, then asks the cache for
 * the entry keyed by that name and configuration together, so the creator runs only on a miss. A
 * configuration that no longer equals an earlier one therefore yields a newly created collection.
 * Entries expire a fixed time after they were written, ten minutes by default, and creator
 * failures surface as IndexerException carrying the original cause.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class EntityModelDestinationMapper implements DestinationMapper {
    private static final long DEFAULT_EXPIRATION_TIME = 10;
    private static final TimeUnit DEFAULT_EXPIRATION_UNIT = TimeUnit.MINUTES;
    private final BigIndexConfigurationProvider bigIndexConfigurationProvider;
    /**
     * Cache of created collections keyed by cluster name plus the configuration in force when it
     * was requested; both lookup methods share it.
     */
    private final LoadingCache<ClusterNameAndConfiguration, VelocityCollection> concurrentMap;

    public EntityModelDestinationMapper(BigIndexConfigurationProvider bigIndexConfigurationProvider,
            final VelocityCollectionCreator velocityCollectionCreator) {
        this(bigIndexConfigurationProvider, velocityCollectionCreator, DEFAULT_EXPIRATION_TIME,
                DEFAULT_EXPIRATION_UNIT);
    }

    public EntityModelDestinationMapper(BigIndexConfigurationProvider bigIndexConfigurationProvider,
            final VelocityCollectionCreator velocityCollectionCreator, long expirationTime,
            TimeUnit expirationUnits) {
        Preconditions.checkArgumentNotNull(bigIndexConfigurationProvider, "bigIndexConfigurationProvider");
        Preconditions.checkArgumentNotNull(velocityCollectionCreator, "velocityCollectionCreator");
        // Expiration must be at least 1 in the given unit; zero or a negative value is rejected
        // before the cache is built.
        Preconditions.checkArgumentIsAtLeast(expirationTime, 1, "expirationTime");
        Preconditions.checkArgumentNotNull(expirationUnits, "expirationUnits");

        this.bigIndexConfigurationProvider = bigIndexConfigurationProvider;

        // expireAfterWrite counts from when an entry was loaded, not when it was last used, so
        // with the default a busy collection is still re-created every ten minutes;
        // concurrencyLevel(4) only sizes internal partitioning for about four writing threads.
        concurrentMap = CacheBuilder.newBuilder().concurrencyLevel(4)
                .expireAfterWrite(expirationTime, expirationUnits)
                .build(new CacheLoader<ClusterNameAndConfiguration, VelocityCollection>() {
                    @Override
                    public VelocityCollection load(ClusterNameAndConfiguration key) {
                        // Runs only on a cache miss; concurrent requests for an equal key wait for
                        // this one load rather than each creating a collection.
                        return velocityCollectionCreator.createCollection(key.getClusterCollectionName(),
                                key.getConfiguration());
                    }
                });
    }

    @Override
    public VelocityCollection getVelocityCollectionForClusterCollection(String clusterName) {
        Preconditions.checkArgumentNotNull(clusterName, "clusterName");

        Configuration configuration = bigIndexConfigurationProvider.loadConfiguration();

        return getVelocityCollectionFromCache(configuration, clusterName);
    }

    @Override
    public VelocityCollection reloadVelocityCollectionForClusterCollection(String clusterName) {
        Preconditions.checkArgumentNotNull(clusterName, "clusterName");

        // The forced reload only changes which key is looked up: if the reloaded configuration
        // equals the cached one, the existing collection comes back, and older entries are left to
        // expire rather than invalidated.
        Configuration configuration = bigIndexConfigurationProvider.forceReloadConfiguration();

        return getVelocityCollectionFromCache(configuration, clusterName);
    }

    private VelocityCollection getVelocityCollectionFromCache(Configuration configuration, String clusterName) {
        ClusterNameAndConfiguration clusterKey = new ClusterNameAndConfiguration(clusterName, configuration);
        try {
            return concurrentMap.get(clusterKey);
        } catch (ExecutionException e) {
            // Both wrapped forms are unwrapped so the creator's own exception becomes the cause;
            // runtime exceptions from the creator arrive as UncheckedExecutionException.
            throw new IndexerException("Failed to load VelocityCollection!", e.getCause());
        } catch (UncheckedExecutionException e) {
            throw new IndexerException("Failed to load VelocityCollection!", e.getCause());
        }
    }

    /**
     * Cache key whose equality and hash combine both fields, so caching depends on Configuration's
     * own equals and hashCode.
     */
    private static class ClusterNameAndConfiguration {
        private final String clusterCollectionName;
        private final Configuration configuration;

        public ClusterNameAndConfiguration(String clusterCollectionName, Configuration configuration) {
            super();
            this.clusterCollectionName = clusterCollectionName;
            this.configuration = configuration;
        }

        public String getClusterCollectionName() {
            return clusterCollectionName;
        }

        public Configuration getConfiguration() {
            return configuration;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(clusterCollectionName).append(configuration).toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (obj.getClass() != getClass()) {
                return false;
            }
            ClusterNameAndConfiguration rhs = (ClusterNameAndConfiguration) obj;
            return new EqualsBuilder().append(clusterCollectionName, rhs.clusterCollectionName)
                    .append(configuration, rhs.configuration).isEquals();
        }
    }

}
