/*
 * Decides which cluster collection store, and which tier, receives the data for a record type. The
 * constructor used fixes the mode: with a fixed collection name every type maps to that name at
 * HOT tier and no configuration is read. With a configuration provider each call loads the
 * configuration, finds the type's entity definition, follows its store name to a data store, and
 * requires a ClusterCollectionStore whose tier is then converted. A missing definition or a store
 * of the wrong kind raises InconsistentModelException; tasks are mapped through their record type.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.configuration.EntityDefinition;
import com.ibm.dataexplorer.bigindex.configuration.InconsistentModelException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Exactly one of these two fields is non-null, set by whichever constructor was used, and that
 * choice fixes the lookup mode for the whole instance.
 */
public class TaskToClusterStoreMapper {
    private final BigIndexConfigurationProvider bigIndexConfigurationProvider;
    private final String clusterCollectionName;

    /**
     * Tier reported to callers, converted from the configuration's own tier type by extractTier.
     */
    public enum Tier {
        HOT, COLD
    }

    public TaskToClusterStoreMapper(BigIndexConfigurationProvider bigIndexConfigurationProvider) {
        Preconditions.checkArgumentNotNull(bigIndexConfigurationProvider, "bigIndexConfigurationProvider");

        this.bigIndexConfigurationProvider = bigIndexConfigurationProvider;
        clusterCollectionName = null;
    }

    public TaskToClusterStoreMapper(String clusterCollectionName) {
        Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");

        this.clusterCollectionName = clusterCollectionName;
        bigIndexConfigurationProvider = null;
    }

    public ClusterStoreDestination mapToClusterStore(EnqueueTask enqueueTask) {
        Preconditions.checkArgumentNotNull(enqueueTask, "enqueueTask");

        return mapToClusterStore(enqueueTask.getRecordType());
    }

    public ClusterStoreDestination mapToClusterStore(String recordType) {
        Preconditions.checkArgumentNotNull(recordType, "recordType");

        // Fixed-name mode ignores the record type and configuration entirely and always answers
        // HOT; the type still has to be non-null.
        if (clusterCollectionName != null) {
            return new ClusterStoreDestination(clusterCollectionName, Tier.HOT);
        }

        // The configuration is requested from the provider on every call in this mode.
        Configuration configuration = bigIndexConfigurationProvider.loadConfiguration();

        EntityDefinition definition = configuration.getEntityModel().getEntityDefinition(recordType);
        if (definition == null) {
            throw new InconsistentModelException("Unable to find an entity definition for type[" + recordType + "].");
        }

        // A store that is missing, or that exists but is not a cluster collection store, falls
        // through to the exception below.
        DataStore dataStore = configuration.getDataStores().getDataStore(definition.getStoreName());
        if ((dataStore != null) && (dataStore instanceof ClusterCollectionStore)) {
            ClusterCollectionStore clusterCollectionStore = (ClusterCollectionStore) dataStore;

            Tier tier = extractTier(clusterCollectionStore);

            return new ClusterStoreDestination(clusterCollectionStore.getName(), tier);
        }

        throw new InconsistentModelException("No cluster store found for type[" + recordType + "].");
    }

    private Tier extractTier(ClusterCollectionStore clusterCollectionStore) {
        ClusterCollectionStore.Tier configTier = clusterCollectionStore.getTier();

        // An unset tier defaults to HOT; COLD maps to COLD and every other configured value fails
        // with IllegalStateException.
        if (configTier == null) {
            return Tier.HOT;
        }

        if (configTier.equals(ClusterCollectionStore.Tier.COLD)) {
            return Tier.COLD;
        }

        throw new IllegalStateException("Unexpected tier value[" + configTier + "].");
    }

    /**
     * Value object naming the destination store and its tier; the name must be non-blank and the
     * tier non-null, and equality, hash and string form all use both.
     */
    public static class ClusterStoreDestination {
        private final String clusterStoreName;
        private final Tier clusterStoreTier;

        public ClusterStoreDestination(String clusterStoreName, Tier clusterStoreTier) {
            super();
            Preconditions.checkArgumentNotBlank(clusterStoreName, "clusterStoreName");
            Preconditions.checkArgumentNotNull(clusterStoreTier, "clusterStoreTier");
            this.clusterStoreName = clusterStoreName;
            this.clusterStoreTier = clusterStoreTier;
        }

        public String getClusterStoreName() {
            return clusterStoreName;
        }

        public Tier getClusterStoreTier() {
            return clusterStoreTier;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(clusterStoreName).append(clusterStoreTier).toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (getClass() != obj.getClass()) {
                return false;
            }

            ClusterStoreDestination o = (ClusterStoreDestination) obj;
            return new EqualsBuilder().append(clusterStoreName, o.clusterStoreName)
                    .append(clusterStoreTier, o.clusterStoreTier).isEquals();
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this).append("clusterStoreName", clusterStoreName)
                    .append("clusterStoreTier", clusterStoreTier).toString();
        }
    }
}
