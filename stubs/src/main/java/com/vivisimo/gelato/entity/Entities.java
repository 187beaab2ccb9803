// Stand-in for the maker's gelato library: makes entities.
package com.vivisimo.gelato.entity;

import com.vivisimo.gelato.utils.Preconditions;

public final class Entities {

    private Entities() {
    }

    public static InternalEntity createEntity(String type, String id) {
        Preconditions.checkArgumentNotBlank(type, "type");
        Preconditions.checkArgumentNotBlank(id, "id");
        return new InternalEntity(type, id);
    }
}
