/*
 * Holds one engine instance's connection details and the store images it serves, built once
 * through the nested Builder and then fixed. The Builder takes the url and credentials up front,
 * and optionally an id and any number of Serves. Its build method hands the Builder to the private
 * constructor, which fills in the id from the url when none was set and freezes the Serves.
 * Equality and hashing cover every field, so two instances that differ only in password or served
 * images are unequal.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableSet;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** A Data Explorer Engine instance: its id, API url, credentials and the store images it serves. */
public final class DataExplorerEngineInstance {

    private final String id;
    private final String url;
    private final String username;
    private final String password;
    private final Collection<Serves> serves;

    private DataExplorerEngineInstance(Builder builder) {
        // An id left unset falls back to the url, so an instance built without an id call is keyed
        // and referenced by its url string.
        this.id = builder.id == null ? builder.url : builder.id;
        this.url = builder.url;
        this.username = builder.username;
        this.password = builder.password;
        // Building the set drops any Serves equal to one added before, so adding the same shard
        // image twice leaves one entry.
        this.serves = builder.serves.build();
    }

    public static class Builder {
        private final String url;
        private final String username;
        private final String password;
        private String id;
        private final ImmutableSet.Builder<Serves> serves = ImmutableSet.builder();

        public Builder(String url, String username, String password) {
            Preconditions.checkArgumentNotBlank(url, "url");
            Preconditions.checkArgumentNotBlank(username, "username");
            Preconditions.checkArgumentNotBlank(password, "password");

            this.url = url;
            this.username = username;
            this.password = password;
        }

        /** The id that {@link DataSourceReference}s use; the url if not set. */
        public Builder id(String id) {
            // Blank ids are rejected here; calling id again replaces the earlier value.
            Preconditions.checkArgumentNotBlank(id, "id");
            this.id = id;
            return this;
        }

        public Builder addServes(Serves serves) {
            Preconditions.checkArgumentNotNull(serves, "serves");
            this.serves.add(serves);
            return this;
        }

        public DataExplorerEngineInstance build() {
            return new DataExplorerEngineInstance(this);
        }
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /** @return the store images this instance serves, each once */
    public Collection<Serves> getServes() {
        return serves;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(url).append(username).append(password).append(serves)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataExplorerEngineInstance)) {
            return false;
        }
        DataExplorerEngineInstance o = (DataExplorerEngineInstance) obj;
        // Serves sets compare by content, whatever order their elements were added in.
        return new EqualsBuilder().append(id, o.id).append(url, o.url).append(username, o.username)
                .append(password, o.password).append(serves, o.serves).isEquals();
    }

    @Override
    public String toString() {
        // the password is masked so it does not end up in logs
        return new ToStringBuilder(this).append("id", id).append("url", url).append("username", username)
                .append("password", "********").append("serves", serves).toString();
    }
}
