/*
 * Pairs a record type with a record id as a value object, so records can be compared and used as
 * keys in maps and sets. Both fields are required and final. hashCode and equals read the same two
 * fields in the same order, so equal keys always hash alike.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.record;

import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Identifies a record by its type and id. Immutable and thread safe.
 */
public class RecordKey {
    private final String type;
    private final String id;

    public RecordKey(String type, String id) {
        Preconditions.checkArgumentNotNull(type, "type");
        Preconditions.checkArgumentNotNull(id, "id");
        this.type = type;
        this.id = id;
    }

    /**
     * The Record and RecordSection constructors both pass to the main one. A missing type or id
     * from either source is therefore rejected by the same null checks.
     */
    public RecordKey(Record record) {
        this(record.getType(), record.getId());
    }

    public RecordKey(RecordSection recordSection) {
        this(recordSection.getRecordType(), recordSection.getRecordId());
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(type).append(id).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // This compares exact classes rather than using instanceof, so a subclass instance never
        // equals a RecordKey even with the same type and id. That keeps equals symmetric.
        if (obj.getClass() != getClass()) {
            return false;
        }
        RecordKey rhs = (RecordKey) obj;
        return new EqualsBuilder().append(type, rhs.type).append(id, rhs.id).isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("type", type).append("id", id).toString();
    }
}
