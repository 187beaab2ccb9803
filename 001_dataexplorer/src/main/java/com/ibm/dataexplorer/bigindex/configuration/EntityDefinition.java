/*
 * Describes one record type: the name of the store its records go to and its fields. Field names
 * are checked for uniqueness at construction, and the fields are then held as an immutable list in
 * the given order.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/** A record type: its name, the name of the store its records go to, and its fields in order. */
public final class EntityDefinition {

    private final String name;
    private final String storeName;
    private final List<Field> fields;

    /** @throws InconsistentModelException if two fields have the same name */
    EntityDefinition(String name, String storeName, List<Field> fields) {
        Preconditions.checkArgumentNotBlank(name, "name");
        Preconditions.checkArgumentNotBlank(storeName, "storeName");
        // A set of the names seen so far finds repeats in one pass: for fields "title", "body",
        // "title", add fails on the third and the constructor throws before any field is stored.
        Set<String> fieldNames = Sets.newHashSet();
        for (Field field : fields) {
            if (!fieldNames.add(field.getName())) {
                throw new InconsistentModelException("Field name [" + field.getName() + "] is used twice in entity ["
                        + name + "].");
            }
        }

        this.name = name;
        this.storeName = storeName;
        // The copy keeps the caller's order and is detached from later changes to the passed list.
        this.fields = ImmutableList.copyOf(fields);
    }

    public String getName() {
        return name;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("name", name).append("storeName", storeName)
                .append("fields", fields).toString();
    }
}
