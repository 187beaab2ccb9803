// Stand-in for the maker's gelato library: binary content of a document sent to the engine.
package com.vivisimo.gelato.velocityapi.model;

import com.vivisimo.gelato.utils.Preconditions;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class VelocityBinaryData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] bytes;
    private final String acl;
    private final String contentType;

    private VelocityBinaryData(Builder builder) {
        this.bytes = builder.bytes;
        this.acl = builder.acl;
        this.contentType = builder.contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("bytes", bytes.length).append("acl", acl)
                .append("contentType", contentType).toString();
    }

    public static class Builder {

        private final byte[] bytes;
        private String acl;
        private String contentType;

        public Builder(byte[] bytes) {
            Preconditions.checkArgumentNotNull(bytes, "bytes");
            this.bytes = bytes;
        }

        public Builder acl(String acl) {
            this.acl = acl;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public VelocityBinaryData build() {
            return new VelocityBinaryData(this);
        }
    }
}
