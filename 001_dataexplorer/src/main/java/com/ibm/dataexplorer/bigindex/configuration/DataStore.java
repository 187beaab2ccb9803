package com.ibm.dataexplorer.bigindex.configuration;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A data store, identified by its name. The kinds are {@link ClusterCollectionStore}, {@link CollectionStore},
 * {@link FederatedStore} and {@link LdapStore}, and no others.
 */
public abstract class DataStore {

    private final String name;

    DataStore(String name) {
        Preconditions.checkArgumentNotBlank(name, "name");

        this.name = name;
    }

    public final String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getClass()).append(name).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return name.equals(((DataStore) obj).name);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("name", name).toString();
    }
}
