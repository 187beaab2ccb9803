/*
 * Estimates the size in bytes of records, record sections and record keys, counting every
 * identifier, field name and field value at two bytes per character, the width of a UTF-16 code
 * unit, and binary payloads at their raw byte length. Anything else the objects hold, such as
 * object overhead, content type or field ACL entries, is not counted.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.record;

import com.ibm.dataexplorer.bigindex.ingestion.record.BinaryEncodedData;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;

import java.util.Collection;

public class RecordSizeCalculator {

    private static final int FUZZY_UTF16_DATA_SIZE_MULTIPLIER = 2;

    /**
     * For id "abc", type "doc", one field "title" with value "hello" and 100 bytes of binary data:
     * 2*(3+3) + 100 + 2*(5+5) = 132.
     */
    public long calculateRecordSizeInBytes(Record record) {
        // this is a fuzzy calculation
        long recordSize = FUZZY_UTF16_DATA_SIZE_MULTIPLIER * (record.getId().length() + record.getType().length());
        recordSize += calculateBinaryDataSizeInBytes(record.getBinaryEncodedData());
        recordSize += calculateFieldsSizeInBytes(record.getFields());

        return recordSize;
    }

    public long calculateRecordSectionSizeInBytes(RecordSection recordSection) {
        // this is a fuzzy calculation
        long recordSectionSize = FUZZY_UTF16_DATA_SIZE_MULTIPLIER *
                           (recordSection.getRecordId().length() + recordSection.getRecordType().length() +
                            recordSection.getSectionId().length());
        recordSectionSize += calculateBinaryDataSizeInBytes(recordSection.getBinaryEncodedData());
        recordSectionSize += calculateFieldsSizeInBytes(recordSection.getFields());

        return recordSectionSize;
    }

    public long calculateRecordKeySizeInBytes(RecordKey recordKey) {
        // this is a fuzzy calculation
        return FUZZY_UTF16_DATA_SIZE_MULTIPLIER * (recordKey.getId().length() + recordKey.getType().length());
    }

    /**
     * The section id is charged like the key strings: key id "k1", type "t" and section "s01" give
     * 2*3 + 2*(2+1) = 12.
     */
    public long calculateRecordKeyAndSectionIdSizeInBytes(RecordKey recordKey, String sectionId) {
        // this is a fuzzy calculation
        return FUZZY_UTF16_DATA_SIZE_MULTIPLIER * sectionId.length() + calculateRecordKeySizeInBytes(recordKey);
    }

    private long calculateBinaryDataSizeInBytes(Collection<BinaryEncodedData> binaryDataCollection) {
        long binaryDataSize = 0;
        // Binary data is counted by raw byte length with no multiplier; an empty collection gives
        // 0.
        for(BinaryEncodedData binaryData : binaryDataCollection) {
            binaryDataSize += binaryData.getBytes().length;
        }

        return binaryDataSize;
    }

    private long calculateFieldsSizeInBytes(Collection<Field> fields) {
        long fieldsSize = 0;
        // Only the name and value lengths count for each field, each doubled; an empty field
        // collection adds 0.
        for(Field field : fields) {
            fieldsSize += FUZZY_UTF16_DATA_SIZE_MULTIPLIER * field.getName().length();
            fieldsSize += FUZZY_UTF16_DATA_SIZE_MULTIPLIER * field.getValue().length();
        }

        return fieldsSize;
    }
}
