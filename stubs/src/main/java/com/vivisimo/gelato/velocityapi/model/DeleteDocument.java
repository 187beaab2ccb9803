// Stand-in for the maker's gelato library: removes a document from the engine.
package com.vivisimo.gelato.velocityapi.model;

import com.vivisimo.gelato.velocityapi.batch.Batchable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DeleteDocument implements Batchable {

    private final String vseKey;

    public DeleteDocument(String vseKey) {
        this.vseKey = vseKey;
    }

    @Override
    public String getVseKey() {
        return vseKey;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("vseKey", vseKey).toString();
    }
}
