// Stand-in for the maker's gelato library: removes one section (an update id) from a document.
package com.vivisimo.gelato.velocityapi.model;

import com.vivisimo.gelato.velocityapi.batch.Batchable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DeleteFieldUpdate implements Batchable {

    private final String vseKey;
    private final String sectionId;

    public DeleteFieldUpdate(String vseKey, String sectionId) {
        this.vseKey = vseKey;
        this.sectionId = sectionId;
    }

    @Override
    public String getVseKey() {
        return vseKey;
    }

    public String getSectionId() {
        return sectionId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("vseKey", vseKey).append("sectionId", sectionId).toString();
    }
}
