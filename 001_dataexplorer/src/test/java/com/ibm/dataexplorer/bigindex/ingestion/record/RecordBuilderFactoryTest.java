/*
 * Checks RecordBuilderFactory, which builds records whose fields are checked against a schema.
 * That schema comes either from RecordSchemaBuilder or from example/configuration.xml. Values are
 * given by field name and converted to the field's configured type and options. Values of the
 * wrong Java type, text that cannot be parsed, unknown fields and unknown record types are
 * refused.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.schema.FieldOptionsDefinitionBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchemaBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.TokenizationDefinitionBuilder;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J5: schema-checked records, from a schema built by hand and from the sample configuration. */
class RecordBuilderFactoryTest {
    /**
     * Reads example/configuration.xml relative to the working directory, so the tests must run
     * from the module root.
     */
    private final RecordBuilderFactory fromConfiguration =
            new RecordBuilderFactory(new FileBigIndexConfigurationProvider(new File("example/configuration.xml")));

    @Test
    void buildsASchemaCheckedRecordFromASchema() {
        // The hand-built schema gives title retrievability, fast-index options and an English
        // stemmer. The size field is given only its long type.
        RecordBuilderFactory factory = new RecordBuilderFactory(new RecordSchemaBuilder()
                .addRecordType("doc")
                .addTextField("title").retrievable(true)
                    .fieldOptionsDefinition(new FieldOptionsDefinitionBuilder().secureFastIndex(false).build())
                    .tokenizationDefinition(new TokenizationDefinitionBuilder().addStemmer("english").build())
                .addLongField("size")
                .build());
        // withFieldAclEntry attaches to the field added just before it. So title gets the entry
        // and size gets none, as the later assertions check.
        Record record = factory.newRecordBuilder("doc").id("1")
                .addField("title", "hello").withFieldAclEntry(new AclEntry.Builder("g:eng").build())
                .addField("size", 10L)
                .build();

        // Fields come back in the order they were added, so index 0 is title and index 1 is size.
        List<Field> fields = ImmutableList.copyOf(record.getFields());
        Field title = fields.get(0);
        assertTrue(title.isRetrievable());
        assertEquals("g:eng", Iterables.getOnlyElement(title.getAclEntries()).getAclEntry());
        assertFalse(title.getFieldOptions().isSecureFastIndex());
        assertEquals(ImmutableList.of("english"), title.getTokenizationOptions().getStemmers());
        // The long value 10L is stored in its text form.
        assertEquals("10", fields.get(1).getValue());
        assertTrue(fields.get(1).getAclEntries().isEmpty());
    }

    @Test
    void buildsASchemaCheckedRecordAndSectionFromTheConfiguration() {
        // Every value is given as a string and parsed by its configured type.
        Record record = fromConfiguration.newRecordBuilder("doc").id("1")
                .addField("title", "hello")
                .addField("size", "10")
                .addField("price", "1,234.50")
                .addField("created", "2020-01-01")
                .build();

        assertEquals("doc", record.getType());
        List<Field> fields = ImmutableList.copyOf(record.getFields());
        assertTrue(fields.get(0).isRetrievable());
        assertEquals(FieldType.LONG, fields.get(1).getType());
        assertEquals("10", fields.get(1).getValue());
        // "1,234.50" is parsed with its grouping comma to 1234.5, which is compared as a number
        // rather than as text.
        assertEquals(1234.5, Double.parseDouble(fields.get(2).getValue()));
        // Only the date and midnight prefix is checked, so any suffix added after the time is
        // allowed.
        assertTrue(fields.get(3).getValue().startsWith("2020-01-01T00:00:00"), fields.get(3).getValue());

        RecordSection section = fromConfiguration.newRecordSectionBuilder("doc").recordId("1").sectionId("s1")
                .addField("title", "part").build();
        assertEquals("s1", section.getSectionId());
        assertEquals("part", Iterables.getOnlyElement(section.getFields()).getValue());
    }

    @Test
    void refusesAValueOfTheWrongTypeAnUnknownFieldAndAnUnknownType() {
        // One builder is reused across the refusals below, to show that a refused field leaves
        // nothing behind.
        RecordBuilder doc = fromConfiguration.newRecordBuilder("doc").id("1").addField("title", "hello");
        // A Date for the long field is a type mismatch against the schema, whereas unparseable
        // text fails in parsing, with a different exception.
        assertThrows(SchemaViolationException.class, () -> doc.addField("size", new Date()));
        assertThrows(ParsingException.class, () -> doc.addField("size", "ten"));
        assertThrows(ParsingException.class, () -> doc.addField("created", "2020/01/01"));
        assertThrows(SchemaViolationException.class, () -> doc.addField("nope", "x"));
        // the field added before the refusals is in the record once
        assertEquals(1, Iterables.size(doc.build().getFields()));
        // An unknown record type is refused when the builder is created, before any field is
        // added.
        assertThrows(SchemaViolationException.class, () -> fromConfiguration.newRecordBuilder("unknown"));
    }
}
