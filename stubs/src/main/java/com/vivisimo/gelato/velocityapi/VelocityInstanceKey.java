// Stand-in for the maker's gelato library: identifies a Data Explorer Engine instance (canonical URL, credentials).
package com.vivisimo.gelato.velocityapi;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.VelocityUrl;

import java.net.MalformedURLException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class VelocityInstanceKey {

    private final String endPointUrl;
    private final String username;
    private final String password;

    /** @throws IllegalArgumentException if the URL is blank or malformed */
    public VelocityInstanceKey(String endPointUrl, String username, String password) {
        Preconditions.checkArgumentNotBlank(endPointUrl, "endPointUrl");
        try {
            this.endPointUrl = VelocityUrl.canonical(endPointUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Argument [endPointUrl] is not a URL: " + endPointUrl, e);
        }
        this.username = username;
        this.password = password;
    }

    /** The canonical endpoint URL. */
    public String getEndPointUrl() {
        return endPointUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        VelocityInstanceKey rhs = (VelocityInstanceKey) obj;
        return new EqualsBuilder().append(endPointUrl, rhs.endPointUrl).append(username, rhs.username)
                .append(password, rhs.password).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(endPointUrl).append(username).append(password).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("endPointUrl", endPointUrl).append("username", username)
                .append("password", "*****").toString();
    }
}
