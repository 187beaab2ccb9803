// Stand-in for the maker's gelato library: independent copies of DOM nodes.
package com.vivisimo.gelato.utils;

import org.w3c.dom.Node;

public final class DeepCopy {

    private DeepCopy() {
    }

    /** A deep copy that can be changed without touching the original. */
    public static Node copy(Node original) {
        return original.cloneNode(true);
    }
}
