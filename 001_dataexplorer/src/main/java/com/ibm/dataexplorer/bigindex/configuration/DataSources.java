/*
 * Collects engine instances under their ids in a Builder that refuses a second instance with an id
 * already used. It then freezes them into an immutable map for lookup by id.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/** The Data Explorer Engine instances, keyed by their ids. */
public final class DataSources {

    private final Map<String, DataExplorerEngineInstance> instances;

    private DataSources(Builder builder) {
        this.instances = ImmutableMap.copyOf(builder.instances);
    }

    public static class Builder {
        /**
         * A linked map keeps insertion order, and the immutable copy keeps it too, so
         * getDataExplorerEngineInstances returns instances in the order they were added.
         */
        private final Map<String, DataExplorerEngineInstance> instances = Maps.newLinkedHashMap();

        /** @throws InconsistentModelException if an instance with that id was added already */
        public Builder addDataExplorerEngineInstance(DataExplorerEngineInstance instance) {
            Preconditions.checkArgumentNotNull(instance, "instance");
            // The key is the instance's id, which is its url when no id was set, so two instances
            // without ids on the same url collide here.
            if (instances.containsKey(instance.getId())) {
                throw new InconsistentModelException("Engine instance id [" + instance.getId() + "] is used twice.");
            }
            instances.put(instance.getId(), instance);
            return this;
        }

        public DataSources build() {
            return new DataSources(this);
        }
    }

    public Collection<DataExplorerEngineInstance> getDataExplorerEngineInstances() {
        return instances.values();
    }

    /** @return the instance with that id, or null */
    public DataExplorerEngineInstance getDataExplorerEngineInstanceById(String id) {
        return instances.get(id);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("instances", instances.values()).toString();
    }
}
