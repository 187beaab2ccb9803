/*
 * Builds the status object for each of four request kinds: record add-or-update, section
 * add-or-update, record delete and section delete. Each kind has a plain variant returning an
 * AsynchronousRequestStatus. It also has a callback variant that builds the plain one and wraps it
 * in a CallbackRequestStatus, so both share the same state handling.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.response;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerCallback;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;

public class InternalRequestStatusFactory {

    /**
     * The update id must be non-null; the constructor rejects null.
     */
    public InternalRequestStatus createRecordStatus(Record record, String updateId) {
        return new AsynchronousRequestStatus(RequestStatus.Type.ADD_OR_UPDATE_RECORD, new RecordKey(record), updateId);
    }

    public InternalRequestStatus createRecordStatus(IndexerCallback indexerCallback, Record record, String updateId) {
        return new CallbackRequestStatus(createRecordStatus(record, updateId), indexerCallback);
    }

    /**
     * The update id comes from the section's own id rather than a parameter.
     */
    public InternalRequestStatus createRecordSectionStatus(RecordSection recordSection) {
        return new AsynchronousRequestStatus(RequestStatus.Type.ADD_OR_UPDATE_RECORD_SECTION, recordSection);
    }

    public InternalRequestStatus createRecordSectionStatus(IndexerCallback indexerCallback, RecordSection recordSection) {
        return new CallbackRequestStatus(createRecordSectionStatus(recordSection), indexerCallback);
    }

    /**
     * Whole-record deletes carry no update id, so getSectionId on the result returns null.
     */
    public InternalRequestStatus createDeleteStatus(RecordKey recordKey) {
        return new AsynchronousRequestStatus(RequestStatus.Type.DELETE_RECORD, recordKey);
    }

    public InternalRequestStatus createDeleteStatus(IndexerCallback indexerCallback, RecordKey recordKey) {
        return new CallbackRequestStatus(createDeleteStatus(recordKey), indexerCallback);
    }

    /**
     * The section id becomes the update id and must be non-null.
     */
    public InternalRequestStatus createDeleteSectionStatus(RecordKey recordKey, String sectionId) {
        return new AsynchronousRequestStatus(RequestStatus.Type.DELETE_RECORD_SECTION, recordKey, sectionId);
    }

    public InternalRequestStatus createDeleteSectionStatus(IndexerCallback indexerCallback, RecordKey recordKey, String sectionId) {
        return new CallbackRequestStatus(createDeleteSectionStatus(recordKey, sectionId), indexerCallback);
    }

}
