/*
 * Holds the entity model, data sources, data stores and persistent version of one configuration,
 * fixed at build time. The Builder starts either empty or from an existing configuration and lets
 * each part be replaced. Its build method passes the Builder to the private constructor, which
 * stores those references without further checks.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The immutable {@link Configuration}.
 */
public final class ImmutableConfiguration implements Configuration {

    private final EntityModel entityModel;
    private final DataSources dataSources;
    private final DataStores dataStores;
    private final Integer persistentVersion;

    private ImmutableConfiguration(Builder builder) {
        this.entityModel = builder.entityModel;
        this.dataSources = builder.dataSources;
        this.dataStores = builder.dataStores;
        this.persistentVersion = builder.persistentVersion;
    }

    public static class Builder {
        /**
         * Defaults are empty parts rather than null, so a configuration built with no setter calls
         * still returns non-null parts; only the persistent version defaults to null.
         */
        private EntityModel entityModel = new EntityModel(ImmutableList.<EntityDefinition>of());
        private DataSources dataSources = new DataSources.Builder().build();
        private DataStores dataStores = new DataStores.Builder().build();
        private Integer persistentVersion;

        /** Starts from an empty configuration without a persistent version. */
        public Builder() {
        }

        /** Starts from a copy of the configuration, its persistent version included. */
        public Builder(Configuration configuration) {
            Preconditions.checkArgumentNotNull(configuration, "configuration");
            entityModel(configuration.getEntityModel());
            dataSources(configuration.getDataSources());
            dataStores(configuration.getDataStores());
            // Set directly rather than through persistentVersion(int), because the source's
            // version may be null and unboxing it into that setter's int parameter would throw.
            this.persistentVersion = configuration.getPersistentVersion();
        }

        public Builder entityModel(EntityModel entityModel) {
            // Null parts are rejected, and the defaults and the copying constructor both go
            // through these setters, so a built configuration never holds a null part.
            Preconditions.checkArgumentNotNull(entityModel, "entityModel");
            this.entityModel = entityModel;
            return this;
        }

        public Builder dataSources(DataSources dataSources) {
            Preconditions.checkArgumentNotNull(dataSources, "dataSources");
            this.dataSources = dataSources;
            return this;
        }

        public Builder dataStores(DataStores dataStores) {
            Preconditions.checkArgumentNotNull(dataStores, "dataStores");
            this.dataStores = dataStores;
            return this;
        }

        /**
         * Takes an int, so a version can be set but never cleared back to null through the
         * builder; the value is boxed into the Integer field.
         */
        public Builder persistentVersion(int persistentVersion) {
            this.persistentVersion = persistentVersion;
            return this;
        }

        public ImmutableConfiguration build() {
            return new ImmutableConfiguration(this);
        }
    }

    @Override
    public EntityModel getEntityModel() {
        return entityModel;
    }

    @Override
    public DataSources getDataSources() {
        return dataSources;
    }

    @Override
    public DataStores getDataStores() {
        return dataStores;
    }

    @Override
    public Integer getPersistentVersion() {
        return persistentVersion;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("persistentVersion", persistentVersion)
                .append("entityModel", entityModel).append("dataSources", dataSources)
                .append("dataStores", dataStores).toString();
    }
}
