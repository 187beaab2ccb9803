// Stand-in for the maker's gelato library: independent copies of objects (DOM nodes deeply).
package com.vivisimo.gelato.utils;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;
import org.w3c.dom.Node;

public final class DeepCopy {

    private DeepCopy() {
    }

    /** A copy that can be changed without touching the original: DOM nodes are cloned deeply, other objects serialized. */
    public static Object copy(Object original) {
        if (original instanceof Node) {
            return ((Node) original).cloneNode(true);
        }
        return SerializationUtils.clone((Serializable) original);
    }
}
