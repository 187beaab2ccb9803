// Stand-in for the maker's gelato library: the canonical form of a Data Explorer Engine endpoint URL.
package com.vivisimo.gelato.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class VelocityUrl {

    private final String wsdlUrl;

    public VelocityUrl(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("No URL given.");
        }
        wsdlUrl = canonical(url);
    }

    /** The canonical endpoint URL, the same form that identifies an engine instance everywhere. */
    public String getWsdlUrl() {
        return wsdlUrl;
    }

    /**
     * Lower-cases scheme and host, drops a default port and a trailing slash; the same string
     * results for every spelling of one endpoint.
     */
    public static String canonical(String url) throws MalformedURLException {
        URL parsed = new URL(url.trim());
        String host = parsed.getHost().toLowerCase();
        if (host.isEmpty()) {
            throw new MalformedURLException("No host in [" + url + "].");
        }
        String protocol = parsed.getProtocol().toLowerCase();
        int port = parsed.getPort() == parsed.getDefaultPort() ? -1 : parsed.getPort();
        String file = parsed.getFile();
        while (file.endsWith("/")) {
            file = file.substring(0, file.length() - 1);
        }
        return new URL(protocol, host, port, file).toExternalForm();
    }
}
