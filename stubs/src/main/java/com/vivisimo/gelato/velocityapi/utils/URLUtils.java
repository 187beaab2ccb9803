// Stand-in for the maker's gelato library: URL-encoded paths, the engine's document keys.
package com.vivisimo.gelato.velocityapi.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URLUtils {

    private URLUtils() {
    }

    /** Each component URL-encoded (so a '/' inside one becomes %2F), joined with '/'. */
    public static String pathFromComponents(String... components) {
        StringBuilder path = new StringBuilder();
        for (String component : components) {
            if (path.length() > 0) {
                path.append('/');
            }
            try {
                path.append(URLEncoder.encode(component, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return path.toString();
    }
}
