/*
 * Gathers data stores of every kind into one name-keyed map through a Builder that rejects a
 * repeated name, then offers lookup by name and views filtered by store kind. The per-kind getters
 * all go through ofKind, which walks the stored values in insertion order.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/** The data stores, keyed by their names, which are unique across all kinds of store. */
public final class DataStores {

    private final Map<String, DataStore> dataStores;

    private DataStores(Builder builder) {
        this.dataStores = ImmutableMap.copyOf(builder.dataStores);
    }

    public static class Builder {
        private final Map<String, DataStore> dataStores = Maps.newLinkedHashMap();

        /** @throws InconsistentModelException if a store of that name was added already */
        public Builder addDataStore(DataStore dataStore) {
            Preconditions.checkArgumentNotNull(dataStore, "dataStore");
            // The check is on name alone, so an LdapStore named "users" is refused after a
            // FederatedStore of that name, even though DataStore.equals would call the two
            // different.
            if (dataStores.containsKey(dataStore.getName())) {
                throw new InconsistentModelException("Data store name [" + dataStore.getName() + "] is used twice.");
            }
            dataStores.put(dataStore.getName(), dataStore);
            return this;
        }

        public DataStores build() {
            return new DataStores(this);
        }
    }

    /** @return the store of that name, or null */
    public DataStore getDataStore(String name) {
        return dataStores.get(name);
    }

    public Collection<ClusterCollectionStore> getClusterCollectionStores() {
        return ofKind(ClusterCollectionStore.class);
    }

    public Collection<CollectionStore> getCollectionStores() {
        return ofKind(CollectionStore.class);
    }

    public Collection<FederatedStore> getFederatedStores() {
        return ofKind(FederatedStore.class);
    }

    public Collection<LdapStore> getLdapStores() {
        return ofKind(LdapStore.class);
    }

    private <T extends DataStore> Collection<T> ofKind(Class<T> kind) {
        // Keeps the values that are instances of kind and copies them into a new immutable list.
        // Adding CollectionStore "a" and then LdapStore "b" makes getCollectionStores return [a]
        // and getLdapStores return [b]; when nothing matches, the result is an empty list.
        return ImmutableList.copyOf(Iterables.filter(dataStores.values(), kind));
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("dataStores", dataStores.values()).toString();
    }
}
