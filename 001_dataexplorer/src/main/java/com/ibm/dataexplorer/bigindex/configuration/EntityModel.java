package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.Maps;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/** The entity (record type) definitions, keyed by their names. */
public final class EntityModel {

    private final Map<String, EntityDefinition> entityDefinitions;

    /** @throws InconsistentModelException if two definitions have the same name */
    EntityModel(Collection<EntityDefinition> entityDefinitions) {
        Map<String, EntityDefinition> byName = Maps.newLinkedHashMap();
        for (EntityDefinition entityDefinition : entityDefinitions) {
            if (byName.put(entityDefinition.getName(), entityDefinition) != null) {
                throw new InconsistentModelException("Entity definition name [" + entityDefinition.getName()
                        + "] is used twice.");
            }
        }
        this.entityDefinitions = ImmutableMap.copyOf(byName);
    }

    /** @return the definition of that name (record type), or null */
    public EntityDefinition getEntityDefinition(String name) {
        return entityDefinitions.get(name);
    }

    public Collection<EntityDefinition> getEntityDefinitions() {
        return entityDefinitions.values();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("entityDefinitions", entityDefinitions.values()).toString();
    }
}
