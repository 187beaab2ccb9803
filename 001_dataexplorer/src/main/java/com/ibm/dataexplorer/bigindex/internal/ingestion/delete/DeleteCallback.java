package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.ingestion.delete.DeleteByQueryException;

import java.util.Collection;

/**
 * Callback information for delete by ID callbacks. This is similar to
 * DeleteByQueryStatus, but allows updating the status as request results are
 * returned.
 */
public interface DeleteCallback {
    /**
     * Marks the status as successful.
     */
    public void deleteSuccess();

    /**
     * Marks the status as having an error, recording the errors and the number of
     * documents that were deleted successfully.
     * 
     * @param numberDeleted
     *            Number of documents that have been successfully deleted
     * @param errors
     *            All delete-by-query errors.
     */
    public void deleteError(long numberDeleted, Collection<DeleteByQueryException> errors);

    /**
     * Sets the number of documents marked as having been deleted.
     * 
     * @param numberDeleted
     *            Number of deleted documents.
     */
    public void setNumberDeleted(long numberDeleted);
}
