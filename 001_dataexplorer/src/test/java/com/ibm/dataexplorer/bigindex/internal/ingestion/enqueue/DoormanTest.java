/*
 * Drives a Doorman, which admits indexing operations under a limit on in-flight requests and
 * bytes, and makes an operation on a record wait for conflicting operations on that record.
 * Operations come from DoormanOperationFactory, which sizes them with RecordSizeCalculator. A
 * blocking add runs on another thread through CompletableFuture, and the test checks that it stays
 * blocked until remove or setSizeToKeySize releases the operation ahead of it.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Strings;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerDataSizeOptions;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman.DoormanOperationFactory;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class DoormanTest {
    /**
     * Shared by all tests; it converts records, sections and deletes into doorman operations with
     * computed sizes.
     */
    private final DoormanOperationFactory operations = new DoormanOperationFactory(new RecordSizeCalculator());

    /** The doorman as InternalIndexer builds it from the options. */
    private static Doorman doorman(IndexerOptions options) {
        return new Doorman(new IndexerRequestSizeExtractor().extractIndexerRequestSizeAndUnit(
                options.getMaximumInProgressRequests(), options.getMaximumInProgressDataSize()));
    }

    /**
     * The record's size grows with bodyLength, which lets the byte-limit test control it.
     */
    private static Record record(String id, int bodyLength) {
        return new Record.Builder("doc", id)
                .addField(new Field.Builder("body", Strings.repeat("x", bodyLength), FieldType.TEXT).build()).build();
    }

    /**
     * An add counts as blocked if it has not returned within 200 ms.
     */
    private static void assertBlocked(CompletableFuture<Void> add) {
        assertThrows(TimeoutException.class, () -> add.get(200, TimeUnit.MILLISECONDS));
    }

    @Test
    void countLimitBlocksUntilASlotFrees() throws Exception {
        // Only one request may be in flight at a time.
        Doorman doorman = doorman(new IndexerOptions.Builder().maximumInProgressRequests(1).build());
        doorman.add("a", operations.createRecord(record("1", 5)));

        // Run on another thread, because add blocks the caller until a slot frees.
        CompletableFuture<Void> second = CompletableFuture.runAsync(
                () -> doorman.add("b", operations.createRecord(record("2", 5))));
        assertBlocked(second);
        // Returns true for a key that was in progress, and frees its slot.
        assertTrue(doorman.remove("a"));
        second.get(5, TimeUnit.SECONDS);
    }

    @Test
    void bytesLimitBlocksUntilThePayloadIsReleased() throws Exception {
        // A 1 KB limit. Each 300-character record fits on its own, but two together do not, as the
        // blocked second add shows.
        Doorman doorman = doorman(new IndexerOptions.Builder().maximumInProgressDataSize(
                new IndexerDataSizeOptions.Builder(1, IndexerDataSizeOptions.DataSizeUnit.KILOBYTES).build()).build());
        doorman.add("a", operations.createRecord(record("1", 300)));
        CompletableFuture<Void> second = CompletableFuture.runAsync(
                () -> doorman.add("b", operations.createRecord(record("2", 300))));
        assertBlocked(second);
        // enqueued: only the key of "a" still counts
        assertTrue(doorman.setSizeToKeySize("a"));
        second.get(5, TimeUnit.SECONDS);
    }

    @Test
    void anOperationOnARecordInProgressWaitsForIt() throws Exception {
        // Default limits, so only conflicts between operations on the same record can block.
        Doorman doorman = doorman(new IndexerOptions.Builder().build());
        doorman.add("add", operations.createRecord(record("1", 5)));
        // a section of the same record does not conflict with adding the record
        doorman.add("section", operations.createRecordSection(new RecordSection.Builder("doc", "1", "s1")
                .addField(new Field.Builder("title", "t", FieldType.TEXT).build()).build()));

        // Deleting record doc/1 conflicts with both the add and the section in progress, so it
        // must wait for both.
        CompletableFuture<Void> delete = CompletableFuture.runAsync(
                () -> doorman.add("delete", operations.createDelete(new RecordKey("doc", "1"))));
        assertBlocked(delete);
        doorman.remove("add");
        // Still blocked, because the section of the same record remains in progress.
        assertBlocked(delete);
        doorman.remove("section");
        delete.get(5, TimeUnit.SECONDS);
    }
}
