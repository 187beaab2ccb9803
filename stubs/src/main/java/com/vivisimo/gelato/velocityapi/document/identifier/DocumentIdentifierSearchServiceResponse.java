// Stand-in for the maker's gelato library: the outcome of a search for document identifiers.
package com.vivisimo.gelato.velocityapi.document.identifier;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.document.identifier.provider.DocumentIdentifierProvider;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DocumentIdentifierSearchServiceResponse {

    private final DocumentIdentifierProvider documentIdentifierProvider;
    private final List<VelocityException> errors;

    public DocumentIdentifierSearchServiceResponse(DocumentIdentifierProvider documentIdentifierProvider,
            List<VelocityException> errors) {
        this.documentIdentifierProvider = documentIdentifierProvider;
        this.errors = ImmutableList.copyOf(errors);
    }

    /** The documents found, also where some searches failed. */
    public DocumentIdentifierProvider getDocumentIdentifierProvider() {
        return documentIdentifierProvider;
    }

    /** Why searches failed, one error per store that could not be searched; empty if all succeeded. */
    public List<VelocityException> getErrors() {
        return errors;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("documentIdentifierProvider", documentIdentifierProvider)
                .append("errors", errors).toString();
    }
}
