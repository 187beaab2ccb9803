// Stand-in for the maker's gelato library: identifies a document that a search found.
package com.vivisimo.gelato.velocityapi.document.identifier;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DocumentIdentifier {

    private final String documentVseKey;

    public DocumentIdentifier(String documentVseKey) {
        this.documentVseKey = documentVseKey;
    }

    /** The document's vse-key, the URL-encoded record type and id joined by a slash. */
    public String getDocumentVseKey() {
        return documentVseKey;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("documentVseKey", documentVseKey).toString();
    }
}
