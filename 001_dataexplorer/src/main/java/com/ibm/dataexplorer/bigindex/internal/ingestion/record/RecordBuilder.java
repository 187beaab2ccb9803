/*
 * Assembles a Record for one record type by checking each named field against the RecordDefinition
 * and turning its value into a Field through a FieldBuilder chosen by RecordBuilderUtils. Binary
 * payloads, an id and an optional content type are collected alongside. The most recently added
 * field is held back as a pending field so that withFieldAclEntry calls can still replace it, and
 * the next addField or build appends it to the field list. build hands everything to
 * Record.Builder and then clears all per-record state, so one instance can build records one after
 * another against the same definition.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.record;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.record.AclEntry;
import com.ibm.dataexplorer.bigindex.ingestion.record.BinaryEncodedData;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.field.builder.FieldBuilder;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.DataIndexingUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public class RecordBuilder implements com.ibm.dataexplorer.bigindex.ingestion.record.RecordBuilder {
    private final RecordDefinition recordDefinition;
    private String recordId;
    private String contentType;
    /**
     * Field created by the latest addField and not yet moved into fields; null when nothing is
     * pending, which is the state withFieldAclEntry rejects.
     */
    private Field currField;
    /**
     * Fields in the order they were flushed; initialize swaps in a new list after each build, so
     * fields added afterwards never reach the list handed to the previous record.
     */
    private Collection<Field> fields = Lists.newArrayList();
    private Collection<BinaryEncodedData> binaryData = Lists.newArrayList();

    public RecordBuilder(RecordDefinition recordDefinition) {
        Preconditions.checkArgumentNotNull(recordDefinition, "recordDefinition");
        // initialize runs before the final recordDefinition is assigned; it only touches the
        // per-record values, so this order is allowed.
        initialize();
        this.recordDefinition = recordDefinition;
    }

    @Override
    public RecordBuilder addField(String fieldName,
                                  Object value) throws SchemaViolationException,
                                                       ParsingException {
        Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
        Preconditions.checkArgumentNotNull(value, "value");
        
        // Flushes the previous pending field before the new one is built; if the lookup or
        // createField below then throws, the earlier field is kept but nothing is pending, so a
        // following withFieldAclEntry fails with IllegalStateException.
        addCurrentField();

        FieldBuilder fieldBuilder = getFieldBuilder(fieldName);
        this.currField = fieldBuilder.createField(value);

        return this;
    }

    @Override
    public RecordBuilder addField(String fieldName,
                                  String value) throws SchemaViolationException,
                                                       ParsingException {
        Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
        // Unlike the Object overload, a blank string is rejected here, not just null.
        Preconditions.checkArgumentNotBlank(value, "value");

        addCurrentField();

        FieldBuilder fieldBuilder = getFieldBuilder(fieldName);
        this.currField = fieldBuilder.createField(value);

        return this;
    }

    @Override
    public RecordBuilder addField(String fieldName,
                                  Date value) throws SchemaViolationException {
        Preconditions.checkArgumentNotBlank(fieldName, "fieldName");
        Preconditions.checkArgumentNotNull(value, "value");

        addCurrentField();

        FieldBuilder fieldBuilder = getFieldBuilder(fieldName);
        this.currField = fieldBuilder.createField(value);

        return this;
    }

    @Override
    public RecordBuilder addField(String fieldName,
                                  long value) throws SchemaViolationException {
        // A primitive long cannot be null, so only the name is checked.
        Preconditions.checkArgumentNotBlank(fieldName, "fieldName");

        addCurrentField();

        FieldBuilder fieldBuilder = getFieldBuilder(fieldName);
        this.currField = fieldBuilder.createField(value);

        return this;
    }

    @Override
    public RecordBuilder addField(String fieldName,
                                  double value) throws SchemaViolationException {
        Preconditions.checkArgumentNotBlank(fieldName, "fieldName");

        addCurrentField();

        FieldBuilder fieldBuilder = getFieldBuilder(fieldName);
        this.currField = fieldBuilder.createField(value);

        return this;
    }

    @Override
    public RecordBuilder addBinaryEncodedData(BinaryEncodedData binaryData) {
        Preconditions.checkArgumentNotNull(binaryData, "binaryData");
        this.binaryData.add(binaryData);
        return this;
    }

    @Override
    public RecordBuilder id(String recordId) {
        Preconditions.checkArgumentNotBlank(recordId, "recordId");
        this.recordId = recordId;
        return this;
    }

    @Override
    public RecordBuilder contentType(String contentType) {
        Preconditions.checkArgumentNotBlank(contentType, "contentType");
        this.contentType = contentType;
        return this;
    }

    @Override
    public com.ibm.dataexplorer.bigindex.ingestion.record.RecordBuilder withFieldAclEntry(AclEntry aclEntry) {
        Preconditions.checkArgumentNotNull(aclEntry, "aclEntry");

        // ACL entries attach only to the pending field; once another addField or build has flushed
        // it, it can no longer be changed.
        if(this.currField == null) {
            throw new IllegalStateException("Trying to add Field acl entry[" + aclEntry +
                                            "] but no Field has been added.");
        }

        // The pending field is replaced by the field returned from the copy, so chained calls each
        // work on the result of the previous one until the next addField or build flushes it.
        this.currField = DataIndexingUtils.copyFieldAddAclEntry(this.currField, aclEntry);
        return this;
    }

    @Override
    public Record build() {
        // Flushes the last pending field so it is included; e.g. addField("a", 1L).addField("b",
        // 2L).build() has "a" appended by the second addField and "b" appended here, keeping the
        // order a, b.
        addCurrentField();

        Record.Builder recordBuilder =
                new Record.Builder(this.recordDefinition.getRecordType(), this.recordId)
                          .addFields(this.fields)
                          .addBinaryEncodedData(this.binaryData);

        // A content type is passed on only when contentType was called since the last build.
        if(this.contentType != null) {
            recordBuilder = recordBuilder.contentType(this.contentType);
        }

        Record record = recordBuilder.build();

        // Resetting after the Record exists lets the next record start with no id, fields or
        // binary data carried over; if build above throws, this reset is skipped and the collected
        // state remains.
        initialize();

        return record;
    }

    private void initialize() {
        this.currField = null;
        this.recordId = null;
        this.contentType = null;
        this.fields = Lists.newArrayList();
        this.binaryData = Lists.newArrayList();
    }

    /**
     * Resolves the name against the record definition; an unknown name throws
     * SchemaViolationException, which no throws clause here declares, so that exception type is
     * unchecked.
     */
    private FieldBuilder getFieldBuilder(String fieldName) {
        FieldDefinition fieldDefinition = this.recordDefinition.getFieldDefinition(fieldName);
        if(fieldDefinition == null) {
            throw new SchemaViolationException("No configured Field[" + fieldName +
                                               "] for Record type[" + this.recordDefinition.getRecordType() +
                                               "].");
        }
        return RecordBuilderUtils.createFieldBuilder(fieldDefinition, fieldName);
    }

    private void addCurrentField() {
        if(this.currField != null) {
            this.fields.add(this.currField);
            this.currField = null;
        }
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);

        builder.append("recordDefinition", this.recordDefinition);
        builder.append("recordId", this.recordId);
        builder.append("fields", this.fields);
        builder.append("binaryData", this.binaryData);
        builder.append("contentType", this.contentType);

        return builder.toString();
    }
}
