/*
 * Turns a legacy bigindex ingestion RequestStatus into a bigsearch RequestStatus by wrapping it in
 * DelegatingRequestStatus. The wrapper keeps nothing but the legacy object, so every getter reads
 * the legacy status again and converts its type, state or error on each call. The waiting methods
 * pass straight through and block on the legacy status.
 */
package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.IndexerError;
import com.ibm.dataexplorer.bigsearch.IndexerInterruptedException;
import com.ibm.dataexplorer.bigsearch.RequestStatus;

import java.util.concurrent.TimeUnit;

public class RequestStatusAdapter {

    @Deprecated
    public static RequestStatus adapt(com.ibm.dataexplorer.bigindex.ingestion.RequestStatus oldRequestStatus) {

        // A null legacy status gives null rather than a wrapper, so the wrapper never holds a null
        // delegate when built through this method.
        if (oldRequestStatus == null) {
            return null;
        }

        return new DelegatingRequestStatus(oldRequestStatus);
    }

    @Deprecated
    private static RequestStatus.Type adapt(com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.Type oldType) {

        // Constants are matched by identity, and each maps to the bigsearch constant of the same
        // name. Any other value, null included, falls through to the exception below, so getType
        // on the wrapper throws if the legacy type is null.
        if (oldType == com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.Type.ADD_OR_UPDATE_RECORD) {
            return RequestStatus.Type.ADD_OR_UPDATE_RECORD;
        }

        if (oldType == com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.Type.ADD_OR_UPDATE_RECORD_SECTION) {
            return RequestStatus.Type.ADD_OR_UPDATE_RECORD_SECTION;
        }

        if (oldType == com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.Type.DELETE_RECORD) {
            return RequestStatus.Type.DELETE_RECORD;
        }

        throw new IllegalArgumentException("unexpected type argument: " + oldType);
    }

    @Deprecated
    private static RequestStatus.State adapt(com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.State oldState) {

        // Four legacy states are mapped. A null or unlisted state throws IllegalArgumentException
        // from getState instead of returning null.
        if (oldState == com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.State.ENQUEUED) {
            return RequestStatus.State.ENQUEUED;
        }

        if (oldState == com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.State.ERROR) {
            return RequestStatus.State.ERROR;
        }

        if (oldState == com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.State.INDEXED) {
            return RequestStatus.State.INDEXED;
        }

        if (oldState == com.ibm.dataexplorer.bigindex.ingestion.RequestStatus.State.SUBMITTED) {
            return RequestStatus.State.SUBMITTED;
        }

        throw new IllegalArgumentException("unexpected state argument: " + oldState);
    }

    @Deprecated
    private static IndexerError adapt(com.ibm.dataexplorer.bigindex.ingestion.IndexerError oldError) {

        // A status without an error reports null from getIndexerError instead of an empty
        // IndexerError.
        if (oldError == null) {
            return null;
        }

        // Builds a new IndexerError on every call around the converted legacy exception, so two
        // calls return different objects.
        return new IndexerError(IndexerExceptionAdapter.adapt(oldError.getIndexerException()));
    }
    
    @Deprecated
    private static class DelegatingRequestStatus implements RequestStatus {
        
        /**
         * Null is not checked here; only the static adapt method guards against a null status.
         */
        private final com.ibm.dataexplorer.bigindex.ingestion.RequestStatus realRequestStatus;
        
        @Deprecated
        public DelegatingRequestStatus(com.ibm.dataexplorer.bigindex.ingestion.RequestStatus realRequestStatus) {
            this.realRequestStatus = realRequestStatus;
        }

        @Deprecated
        @Override
        public Type getType() {
            return RequestStatusAdapter.adapt(realRequestStatus.getType());
        }

        @Deprecated
        @Override
        public String getRecordId() {
            return realRequestStatus.getRecordId();
        }

        @Deprecated
        @Override
        public String getRecordType() {
            return realRequestStatus.getRecordType();
        }

        @Deprecated
        @Override
        public String getSectionId() {
            return realRequestStatus.getSectionId();
        }

        @Deprecated
        @Override
        public State getState() {
            return RequestStatusAdapter.adapt(realRequestStatus.getState());
        }

        @Deprecated
        @Override
        public IndexerError getIndexerError() {
            return RequestStatusAdapter.adapt(realRequestStatus.getIndexerError());
        }

        @Deprecated
        @Override
        public boolean waitForIndexingToComplete(long timeout, TimeUnit timeUnit)
                throws IndexerInterruptedException {
            // Returns the legacy result unchanged and does not convert the legacy wait's result or
            // exceptions.
            return realRequestStatus.waitForIndexingToComplete(timeout, timeUnit);
        }

        @Deprecated
        @Override
        public void waitForIndexingToComplete() throws IndexerInterruptedException {
            realRequestStatus.waitForIndexingToComplete();
        }
        
        
    }

}
