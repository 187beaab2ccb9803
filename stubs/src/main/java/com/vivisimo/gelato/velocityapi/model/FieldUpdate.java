// Stand-in for the maker's gelato library: adds one section (an update id) to a document, or replaces it.
package com.vivisimo.gelato.velocityapi.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.batch.Batchable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldUpdate implements Batchable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String vseKey;
    private final String updateId;
    private final List<VelocityField> velocityFields;
    private final List<VelocityBinaryData> binaryData;
    private final String namespace;
    private final String contentType;

    private FieldUpdate(Builder builder) {
        this.vseKey = builder.vseKey;
        this.updateId = builder.updateId;
        this.velocityFields = ImmutableList.copyOf(builder.velocityFields);
        this.binaryData = ImmutableList.copyOf(builder.binaryData);
        this.namespace = builder.namespace;
        this.contentType = builder.contentType;
    }

    @Override
    public String getVseKey() {
        return vseKey;
    }

    /** The section's id. */
    public String getUpdateId() {
        return updateId;
    }

    public List<VelocityField> getVelocityFields() {
        return velocityFields;
    }

    public List<VelocityBinaryData> getBinaryData() {
        return binaryData;
    }

    /** The section's namespace (its record type), or null. */
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("vseKey", vseKey).append("updateId", updateId)
                .append("velocityFields", velocityFields).append("binaryData", binaryData)
                .append("namespace", namespace).append("contentType", contentType)
                .toString();
    }

    public static class Builder {

        private final String vseKey;
        private final String updateId;
        private final List<VelocityField> velocityFields = Lists.newArrayList();
        private final List<VelocityBinaryData> binaryData = Lists.newArrayList();
        private String namespace;
        private String contentType;

        public Builder(String vseKey, String updateId) {
            Preconditions.checkArgumentNotBlank(vseKey, "vseKey");
            Preconditions.checkArgumentNotBlank(updateId, "updateId");
            this.vseKey = vseKey;
            this.updateId = updateId;
        }

        public Builder addVelocityFields(Collection<VelocityField> fields) {
            velocityFields.addAll(fields);
            return this;
        }

        public Builder addBinaryData(Collection<VelocityBinaryData> data) {
            binaryData.addAll(data);
            return this;
        }

        public Builder namespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /** The content type of the document, may be null. */
        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public FieldUpdate build() {
            return new FieldUpdate(this);
        }
    }
}
