package com.ibm.dataexplorer.bigindex.ingestion.delete;

import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class holds errors that can occur when deleting by search query.  This will be provided in
 * the DeleteByQueryStatus, which can be retrieved by calling getDeleteByQueryError on the status.
 */
public class DeleteByQueryError {

    /**
     * This holds the builder's own list, not a copy. Exceptions added to the builder after build()
     * show up here, and callers get that same list.
     */
    private final Collection<DeleteByQueryException> exceptions;

    private DeleteByQueryError(final Builder builder) {
        this.exceptions = builder.exceptions;
    }

    public static class Builder {

        /**
         * The list keeps insertion order and allows duplicates. An error built with no exceptions
         * has an empty list, not null.
         */
        private Collection<DeleteByQueryException> exceptions = Lists.newArrayList();

        public Builder addException(final DeleteByQueryException exception) {
            // Nulls are rejected, so the collection never holds null.
            Preconditions.checkArgumentNotNull(exception, "exception");
            exceptions.add(exception);
            return this;
        }

        public DeleteByQueryError build() {
            return new DeleteByQueryError(this);
        }
    }

    /**
     * Gets the DeleteByQueryExceptions associated with the delete process.
     */
    public Collection<DeleteByQueryException> getExceptions() {
        return exceptions;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("exceptions", exceptions).toString();
    }
}
