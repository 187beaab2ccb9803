package com.ibm.dataexplorer.bigindex.internal.ingestion.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.ibm.dataexplorer.bigindex.ingestion.record.AclEntry;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinitionBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchema;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchemaBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.TokenizationDefinitionBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.DateParser;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J5 through the builder that RecordBuilderFactory.newRecordBuilder hands out. */
class RecordBuilderTest {
    private final RecordSchema schema = new RecordSchemaBuilder()
            .addRecordType("doc")
            .addTextField("title").retrievable(true)
                .fieldOptionsDefinition(new FieldOptionsDefinitionBuilder().secureFastIndex(false).build())
                .tokenizationDefinition(new TokenizationDefinitionBuilder().addStemmer("english").build())
            .addLongField("size")
            .addDateField("created", new DateParser(new SimpleDateFormat("yyyy-MM-dd")))
            .build();

    private RecordBuilder docBuilder() {
        return new RecordBuilder(schema.getRecordDefinition("doc"));
    }

    @Test
    void buildsASchemaCheckedRecord() {
        Record record = docBuilder().id("1")
                .addField("title", "hello").withFieldAclEntry(new AclEntry.Builder("g:eng").build())
                .addField("size", 10L)
                .addField("created", "2020-01-01")
                .build();

        assertEquals("doc", record.getType());
        assertEquals("1", record.getId());
        List<Field> fields = ImmutableList.copyOf(record.getFields());
        assertEquals(3, fields.size());

        Field title = fields.get(0);
        assertEquals("hello", title.getValue());
        assertTrue(title.isRetrievable());
        assertEquals("g:eng", Iterables.getOnlyElement(title.getAclEntries()).getAclEntry());
        assertFalse(title.getFieldOptions().isSecureFastIndex());
        assertEquals(ImmutableList.of("english"), title.getTokenizationOptions().getStemmers());

        assertEquals(FieldType.LONG, fields.get(1).getType());
        assertEquals("10", fields.get(1).getValue());
        assertTrue(fields.get(1).getAclEntries().isEmpty());
        assertTrue(fields.get(2).getValue().startsWith("2020-01-01T00:00:00"), fields.get(2).getValue());
    }

    @Test
    void refusesAValueOfTheWrongType() {
        assertThrows(SchemaViolationException.class, () -> docBuilder().addField("size", new Date()));
        assertThrows(ParsingException.class, () -> docBuilder().addField("size", "ten"));
        assertThrows(ParsingException.class, () -> docBuilder().addField("created", "2020/01/01"));
    }
}
