// Stand-in for the maker's gelato library: hands out, one by one, the documents that a search found.
package com.vivisimo.gelato.velocityapi.document.identifier.provider;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifier;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DocumentIdentifierProvider {

    private final long size;
    private Iterator<DocumentIdentifier> identifiers;

    public DocumentIdentifierProvider(List<DocumentIdentifier> identifiers) {
        this.size = identifiers.size();
        this.identifiers = ImmutableList.copyOf(identifiers).iterator();
    }

    public synchronized boolean hasNext() {
        return identifiers.hasNext();
    }

    /** @throws java.util.NoSuchElementException if there are no more */
    public synchronized DocumentIdentifier next() {
        return identifiers.next();
    }

    /** Drops the documents not handed out yet. */
    public synchronized void cleanUp() {
        identifiers = Collections.emptyIterator();
    }

    /** The number of documents found. */
    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("size", size).toString();
    }
}
