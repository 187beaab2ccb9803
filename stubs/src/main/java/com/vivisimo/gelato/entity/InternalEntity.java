// Stand-in for the maker's gelato library: an entity (a user or the like) on whose behalf searches run.
package com.vivisimo.gelato.entity;

import org.apache.commons.lang.builder.ToStringBuilder;

public class InternalEntity {

    private final String type;
    private final String id;

    InternalEntity(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("type", type).append("id", id).toString();
    }
}
