package com.ibm.dataexplorer.bigindex.internal.ingestion.response;

import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.callbacks.EnqueueCallback;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.callbacks.IndexingCallback;

/**
 * Joins the public status view with the enqueue and indexing hooks that the pipeline calls to
 * advance the request.
 */
public interface InternalRequestStatus extends RequestStatus, EnqueueCallback, IndexingCallback {

    /**
     * Checks if ingestion finished.
     * 
     * @return True when ingestion finished successfully or not.
     */
    boolean hasFinished();
}
