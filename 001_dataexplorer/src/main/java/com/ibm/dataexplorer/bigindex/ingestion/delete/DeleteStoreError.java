package com.ibm.dataexplorer.bigindex.ingestion.delete;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class holds errors that can occur when deleting a store.  This will be provided in the
 * DeleteStoreStatus, which can be retrieved by calling getDeleteStoreError on the status.
 */
public class DeleteStoreError {

    /**
     * This is null when the builder's exception method was never called.
     */
    private final DeleteStoreException exception;

    private DeleteStoreError(final Builder builder) {
        this.exception = builder.exception;
    }

    public static class Builder {

        private DeleteStoreException exception = null;

        /**
         * Calling this again replaces the earlier exception, so only the last one is kept.
         */
        public Builder exception(final DeleteStoreException exception) {
            Preconditions.checkArgumentNotNull(exception, "exception");
            this.exception = exception;
            return this;
        }

        public DeleteStoreError build() {
            return new DeleteStoreError(this);
        }
    }

    /**
     * Gets the exception associated with the delete process.
     */
    public DeleteStoreException getException() {
        return exception;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("exception", exception).toString();
    }
}
