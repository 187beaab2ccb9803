/*
 * Names an engine instance by its id alone; the Builder rejects blank ids, and equality, hashing
 * and ordering all go by that id string.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

/** A reference, by id, to a {@link DataExplorerEngineInstance}; equal and ordered by id. */
public final class DataSourceReference implements Comparable<DataSourceReference> {

    private final String id;

    private DataSourceReference(Builder builder) {
        this.id = builder.id;
    }

    public static class Builder {
        private final String id;

        public Builder(String id) {
            Preconditions.checkArgumentNotBlank(id, "id");
            this.id = id;
        }

        public DataSourceReference build() {
            return new DataSourceReference(this);
        }
    }

    public String getId() {
        return id;
    }

    @Override
    public int compareTo(DataSourceReference o) {
        // Ordering is String's case-sensitive lexicographic order and is consistent with equals,
        // so "B" sorts before "a" and references can key sorted sets or maps.
        return id.compareTo(o.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataSourceReference && id.equals(((DataSourceReference) obj).id);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).toString();
    }
}
