package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.vivisimo.gelato.utils.Preconditions;

/**
 * Indicates that a <em>single</em> delete-by-ID request has been enqueued and
 * the status of that value.
 */
public class DeleteRequestStatusEvent implements DeleteBySearchRequestStatusEvent {

    // --------
    // Variable
    // --------

    private final RequestStatus requestStatus;

    // ------------
    // Construction
    // ------------

    public DeleteRequestStatusEvent(RequestStatus requestStatus) {
        // A null status is rejected here, so getRequestStatus never returns null.
        Preconditions.checkArgumentNotNull(requestStatus, "requestStatus");
        this.requestStatus = requestStatus;
    }

    // --------------------------------------------------------
    // Public Instance Method (alphabetical by method signature)
    // --------------------------------------------------------

    /**
     * Gets the request status associated with a single delete-by-ID request.
     */
    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
