// Stand-in for the maker's gelato library: a handle onto one Data Explorer Engine instance of the stand-in engine.
package com.vivisimo.gelato.velocityapi;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

public class VelocityInstance {

    private final VelocityInstanceKey key;

    VelocityInstance(VelocityInstanceKey key) {
        Preconditions.checkArgumentNotNull(key, "key");
        this.key = key;
    }

    /** The instance's canonical endpoint URL. */
    public String getEndpointUrl() {
        return key.getEndPointUrl();
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof VelocityInstance && key.equals(((VelocityInstance) obj).key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("key", key).toString();
    }
}
