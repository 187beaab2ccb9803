/*
 * Takes four kinds of ingestion requests, whole records, record sections, record deletes and
 * section deletes, each in a form that returns a status object and a form that reports to a
 * caller-supplied callback. Every request goes the same way: the public method checks its
 * arguments and has the status factory build an InternalRequestStatus. A private method then
 * generates a new enqueue id, registers a doorman operation for it with the bouncer, and passes an
 * enqueue task carrying the same id and status to the router. The factories decide what the
 * operation and task contain; this class pairs them under one id and fixes the order of the two
 * calls.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerCallback;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman.DoormanOperationFactory;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.id.EnqueueIdGenerationStrategy;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route.EnqueueTaskRouter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTaskFactory;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatusFactory;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import org.slf4j.Logger;

public class ThrottlingTaskBatcher {
    private static final Logger LOGGER = LoggerUtils.getLogger(ThrottlingTaskBatcher.class);
    private final EnqueueIdGenerationStrategy enqueueIdGenerationStrategy;
    private final EnqueueTaskRouter router;
    /**
     * Receives a doorman operation for each request before the matching task is routed.
     */
    private final Bouncer bouncer;
    private final InternalRequestStatusFactory statusFactory;
    private final DoormanOperationFactory doormanOperationFactory;
    private final EnqueueTaskFactory enqueueTaskFactory;

    public ThrottlingTaskBatcher(EnqueueIdGenerationStrategy enqueueIdGenerationStrategy, EnqueueTaskRouter router,
                                 Bouncer bouncer, InternalRequestStatusFactory internalRequestStatusFactory,
                                 DoormanOperationFactory doormanOperationFactory,
                                 EnqueueTaskFactory enqueueTaskFactory) {

        // All six collaborators are required; a null one fails here rather than on the first
        // enqueue.
        Preconditions.checkArgumentNotNull(enqueueIdGenerationStrategy, "enqueueIdGenerationStrategy");
        Preconditions.checkArgumentNotNull(bouncer, "bouncer");
        Preconditions.checkArgumentNotNull(router, "router");
        Preconditions.checkArgumentNotNull(internalRequestStatusFactory, "internalRequestStatusFactory");
        Preconditions.checkArgumentNotNull(doormanOperationFactory, "doormanOperationFactory");
        Preconditions.checkArgumentNotNull(enqueueTaskFactory, "enqueueTaskFactory");

        this.enqueueIdGenerationStrategy = enqueueIdGenerationStrategy;
        this.bouncer = bouncer;
        this.router = router;
        this.statusFactory = internalRequestStatusFactory;
        this.doormanOperationFactory = doormanOperationFactory;
        this.enqueueTaskFactory = enqueueTaskFactory;
    }

    public InternalRequestStatus enqueueRecord(Record record) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(record, "record");

        // The record's own id becomes the update id stored in its status.
        String updateId = record.getId();
        InternalRequestStatus status = statusFactory.createRecordStatus(record, updateId);
        enqueueRecord(record, status);
        // The returned status is the same object passed into the enqueue task.
        return status;
    }

    public void enqueueRecord(Record record, IndexerCallback indexerCallback) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(record, "record");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");

        String updateId = record.getId();
        // Nothing is returned; the callback is handed to the status factory together with the
        // record and its id.
        InternalRequestStatus status = statusFactory.createRecordStatus(indexerCallback, record, updateId);
        enqueueRecord(record, status);
    }

    /**
     * Shared by both public record methods, so the status-returning and callback forms differ only
     * in how the status was created.
     */
    private void enqueueRecord(Record record, InternalRequestStatus status) {
        LOGGER.debug("ThrottlingTaskBatcher enqueueing Record[{}].", record);
        // A new enqueue id is generated per call, so enqueueing the same record twice produces two
        // separate doorman entries and two tasks.
        String enqueueId = enqueueIdGenerationStrategy.generateEnqueueId();
        // The bouncer is called before the router, so if addToDoorman throws, no task for this id
        // reaches the router; every private enqueue method keeps this order.
        bouncer.addToDoorman(enqueueId, doormanOperationFactory.createRecord(record));
        router.add(enqueueTaskFactory.createRecord(enqueueId, status, record));
    }

    public InternalRequestStatus enqueueRecordSection(RecordSection recordSection)
            throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordSection, "recordSection");

        // Section statuses are built from the section alone, without the separate update id passed
        // for whole records.
        InternalRequestStatus status = statusFactory.createRecordSectionStatus(recordSection);
        enqueueRecordSection(recordSection, status);
        return status;
    }

    public void enqueueRecordSection(RecordSection recordSection, IndexerCallback indexerCallback)
            throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordSection, "recordSection");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");

        InternalRequestStatus status = statusFactory.createRecordSectionStatus(indexerCallback, recordSection);
        enqueueRecordSection(recordSection, status);
    }

    private void enqueueRecordSection(RecordSection recordSection, InternalRequestStatus status) {
        LOGGER.debug("ThrottlingTaskBatcher enqueueing RecordSection[{}].", recordSection);
        // The same id goes to both the doorman operation and the task, and it is the only link
        // between them in this class.
        String enqueueId = enqueueIdGenerationStrategy.generateEnqueueId();

        bouncer.addToDoorman(enqueueId, doormanOperationFactory.createRecordSection(recordSection));
        router.add(enqueueTaskFactory.createRecordSection(enqueueId, status, recordSection));
    }

    public InternalRequestStatus enqueueRecordDelete(RecordKey recordKey) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");

        // Deletes carry only a key, so the status is built from the key rather than from a record.
        InternalRequestStatus status = statusFactory.createDeleteStatus(recordKey);

        enqueueRecordDelete(recordKey, status);
        return status;
    }

    public void enqueueRecordDelete(RecordKey recordKey, IndexerCallback indexerCallback)
            throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");

        InternalRequestStatus status = statusFactory.createDeleteStatus(indexerCallback, recordKey);

        enqueueRecordDelete(recordKey, status);
    }

    private void enqueueRecordDelete(RecordKey recordKey, InternalRequestStatus status) {
        LOGGER.debug("ThrottlingTaskBatcher enqueueing delete for RecordKey[{}].", recordKey);
        String enqueueId = enqueueIdGenerationStrategy.generateEnqueueId();
        bouncer.addToDoorman(enqueueId, doormanOperationFactory.createDelete(recordKey));
        router.add(enqueueTaskFactory.createDelete(enqueueId, status, recordKey));
    }

    public InternalRequestStatus enqueueRecordSectionDelete(RecordKey recordKey, String sectionId)
            throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        // Unlike the key, which only has to be non-null, the section id must also be non-blank, so
        // an empty or whitespace id is rejected before any status is created.
        Preconditions.checkArgumentNotBlank(sectionId, "sectionId");

        InternalRequestStatus status = statusFactory.createDeleteSectionStatus(recordKey, sectionId);

        enqueueRecordSectionDelete(recordKey, sectionId, status);

        return status;
    }

    public void enqueueRecordSectionDelete(RecordKey recordKey, String sectionId,
            IndexerCallback indexerCallback) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        Preconditions.checkArgumentNotBlank(sectionId, "sectionId");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");

        InternalRequestStatus status = statusFactory.createDeleteSectionStatus(indexerCallback, recordKey,
                sectionId);

        enqueueRecordSectionDelete(recordKey, sectionId, status);
    }

    private void enqueueRecordSectionDelete(RecordKey recordKey, String sectionId, InternalRequestStatus status) {
        LOGGER.debug("ThrottlingTaskBatcher enqueueing delete for RecordKey[{}], sectionId[{}].", recordKey,
                sectionId);
        String enqueueId = enqueueIdGenerationStrategy.generateEnqueueId();
        // Both the doorman operation and the task get the key and section id, so the bouncer and
        // router see the same target section.
        bouncer.addToDoorman(enqueueId, doormanOperationFactory.createDeleteSection(recordKey, sectionId));
        router.add(enqueueTaskFactory.createDeleteSection(enqueueId, status, recordKey, sectionId));
    }

}
