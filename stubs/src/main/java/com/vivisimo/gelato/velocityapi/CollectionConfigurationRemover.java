// Stand-in for the maker's gelato library: removes instance-specific parts from a vse-collection configuration.
package com.vivisimo.gelato.velocityapi;

import com.ibm.dataexplorer.xml.ElementIterable;

import org.w3c.dom.Element;

public class CollectionConfigurationRemover {

    private static final String MIRRORING_FUNCTION_PREFIX = "vse-crawler-remote-";

    private boolean mirrors;

    /** Whether to remove the mirroring call-functions (vse-crawler-remote-*) of the crawler. */
    public CollectionConfigurationRemover mirrors(boolean mirrors) {
        this.mirrors = mirrors;
        return this;
    }

    /** Removes the chosen parts from the vse-collection element. */
    public void applyToConfiguration(Element vseCollection) {
        if (!mirrors) {
            return;
        }
        for (Element function : new ElementIterable(vseCollection.getElementsByTagName("call-function"))) {
            if (function.getAttribute("name").startsWith(MIRRORING_FUNCTION_PREFIX)) {
                function.getParentNode().removeChild(function);
            }
        }
    }
}
