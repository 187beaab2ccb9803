/*
 * Builds a schema with the deprecated RecordSchemaBuilder and checks that RecordBuilderFactory
 * checks records and sections against it. Built fields must carry the schema's types,
 * retrievability and converted values, and a record type the schema lacks is refused.
 */
package com.ibm.dataexplorer.bigsearch.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.ibm.dataexplorer.bigsearch.schema.RecordSchemaBuilder;
import com.ibm.dataexplorer.bigsearch.schema.parser.DateParser;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J7: records and sections checked against a schema built with the deprecated schema builder, through its adapters. */
class RecordBuilderFactoryTest {
    /**
     * Only title is retrievable; created is parsed with a yyyy-MM-dd pattern.
     */
    private final RecordBuilderFactory factory = new RecordBuilderFactory(new RecordSchemaBuilder()
            .addRecordType("doc")
            .addTextField("title").retrievable(true)
            .addLongField("size")
            .addDateField("created", new DateParser(new SimpleDateFormat("yyyy-MM-dd")))
            .addRecordType("person")
            .addTextField("name")
            .build());

    @Test
    void buildsASchemaCheckedRecordAndSection() {
        Record record = factory.newRecordBuilder("doc").id("1")
                .addField("title", "hello")
                .addField("size", 10L)
                .addField("created", "2020-01-01")
                .build();

        assertEquals("doc", record.getType());
        assertEquals("1", record.getId());
        // Fields are checked by position, so they come back in the order they were added.
        List<Field> fields = ImmutableList.copyOf(record.getFields());
        assertTrue(fields.get(0).isRetrievable());
        assertFalse(fields.get(1).isRetrievable());
        assertEquals(FieldType.LONG, fields.get(1).getType());
        // The long value 10 is held as the string "10".
        assertEquals("10", fields.get(1).getValue());
        // The date string is turned into a timestamp that starts at midnight of that day. Only
        // that prefix is checked, and the full value is the failure message.
        assertTrue(fields.get(2).getValue().startsWith("2020-01-01T00:00:00"), fields.get(2).getValue());

        RecordSection section = factory.newRecordSectionBuilder("person").recordId("2").sectionId("s1")
                .addField("name", "ann").build();
        assertEquals("person", section.getRecordType());
        assertEquals("s1", section.getSectionId());
        assertEquals("ann", Iterables.getOnlyElement(section.getFields()).getValue());

        // Refused as soon as a builder is requested for a type the schema lacks, before any field
        // is added.
        assertThrows(com.ibm.dataexplorer.bigsearch.schema.SchemaViolationException.class,
                () -> factory.newRecordBuilder("unknown"));
    }
}
