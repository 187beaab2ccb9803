/*
 * Indexes a schema's record definitions by record type once, in the constructor, and afterwards
 * only reads that map. Each factory method looks up a definition and returns a wrapper around a
 * fresh bigindex builder made from the adapted definition. Every wrapper call delegates to that
 * builder and passes its return value through an adapter, and build adapts the finished record or
 * section.
 */
package com.ibm.dataexplorer.bigsearch.record;

import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.internal.ingestion.schema.adapt.RecordDefinitionAdapter;
import com.ibm.dataexplorer.bigsearch.internal.adapt.RecordAdapter;
import com.ibm.dataexplorer.bigsearch.internal.adapt.RecordBuilderAdapter;
import com.ibm.dataexplorer.bigsearch.internal.adapt.RecordSectionAdapter;
import com.ibm.dataexplorer.bigsearch.internal.adapt.RecordSectionBuilderAdapter;
import com.ibm.dataexplorer.bigsearch.schema.RecordDefinition;
import com.ibm.dataexplorer.bigsearch.schema.RecordSchema;
import com.ibm.dataexplorer.bigsearch.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Date;
import java.util.Map;

/**
 * For a given {@link RecordSchema}, this class enables the construction of 
 * multiple RecordBuilder and RecordSectionBuilder instances for the
 * {@link RecordDefinition}s of the RecordSchema.
 */
@Deprecated
public class RecordBuilderFactory {
  
  /**
   * Keyed by record type. If two definitions share a type, HashMap.put keeps the one iterated
   * last.
   */
  private final Map<String, RecordDefinition> recordTypeToDefinitions = Maps.newHashMap();

  @Deprecated
  public RecordBuilderFactory(RecordSchema recordSchema) {
    Preconditions.checkArgumentNotNull(recordSchema, "recordSchema");
    // The schema is null-checked first, so iteration never starts on a null schema.
    for (RecordDefinition recordDefinition : recordSchema.getRecordDefinitions()) {
      this.recordTypeToDefinitions.put(recordDefinition.getRecordType(), recordDefinition);
    }    
  }

  @Deprecated
  public RecordBuilder newRecordBuilder(String recordType) throws SchemaViolationException {
    Preconditions.checkArgumentNotBlank(recordType, "recordType");
    
    RecordDefinition recordDefinition = this.recordTypeToDefinitions.get(recordType);
     
    // An unknown type raises a checked SchemaViolationException instead of returning null. For
    // example, with definitions for "book" and "movie", asking for "song" fails with the message
    // RecordType[song] not found in RecordSchema.
    if (recordDefinition == null) {
      throw new SchemaViolationException("RecordType[" + recordType + "] not found in RecordSchema.");
    }
    
    // Each call creates an independent builder. Builders from one factory share only the
    // definition object.
    return new MyRecordBuilder(recordDefinition);
  }

  @Deprecated
  public RecordSectionBuilder newRecordSectionBuilder(String recordType) throws SchemaViolationException {
    Preconditions.checkArgumentNotBlank(recordType, "recordType");
    
    RecordDefinition recordDefinition = this.recordTypeToDefinitions.get(recordType);
     
    // Same lookup and failure rule as newRecordBuilder, so both kinds of builder accept exactly
    // the same record types.
    if (recordDefinition == null) {
      throw new SchemaViolationException("RecordType[" + recordType + "] not found in RecordSchema.");
    }
    
    return new MyRecordSectionBuilder(recordDefinition);
  }
  
  @Deprecated
  private class MyRecordBuilder implements RecordBuilder {
    
    /**
     * Validation and parsing happen in this bigindex builder. Any checked exception it raises
     * passes through the wrapper methods untranslated.
     */
    private final com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordBuilder realRecordBuilder;
    
    @Deprecated
    public MyRecordBuilder(RecordDefinition recordDefinition) {
        // The bigsearch definition is adapted to the bigindex form once per builder, not once per
        // field.
        this.realRecordBuilder = new com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordBuilder(RecordDefinitionAdapter.adapt(recordDefinition));
    }

    @Deprecated
    @Override
    public RecordBuilder id(String recordId) {
        // The result is the adapted return of the real builder, not this wrapper, so chained calls
        // continue on that adapted object.
        return RecordBuilderAdapter.adapt(realRecordBuilder.id(recordId));
    }

    @Deprecated
    @Override
    public RecordBuilder addField(String fieldName, Object fieldValue) throws SchemaViolationException,
            ParsingException {
        // The Object overload is forwarded as Object, so the real builder chooses how to interpret
        // the value.
        return RecordBuilderAdapter.adapt(realRecordBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordBuilder addField(String fieldName, String fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordBuilderAdapter.adapt(realRecordBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordBuilder addField(String fieldName, Date fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordBuilderAdapter.adapt(realRecordBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordBuilder addField(String fieldName, long fieldValue) throws SchemaViolationException,
            ParsingException {
        // Primitive long and double values are forwarded unboxed to the matching overloads of the
        // real builder.
        return RecordBuilderAdapter.adapt(realRecordBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordBuilder addField(String fieldName, double fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordBuilderAdapter.adapt(realRecordBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public Record build() {
        // Whatever state the real builder has accumulated is built and converted to a bigsearch
        // Record here.
        return RecordAdapter.adapt(this.realRecordBuilder.build());
    }
    
    
  }

  @Deprecated
  private class MyRecordSectionBuilder implements RecordSectionBuilder {

    /**
     * Same wrapping pattern as MyRecordBuilder, but for sections, which take both a record id and
     * a section id.
     */
    private final com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSectionBuilder realRecordSectionBuilder;
    
    @Deprecated
    public MyRecordSectionBuilder(RecordDefinition recordDefinition) {
        this.realRecordSectionBuilder = new com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSectionBuilder(RecordDefinitionAdapter.adapt(recordDefinition));
    }

    @Deprecated
    @Override
    public RecordSectionBuilder addField(String fieldName, Object fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordSectionBuilderAdapter.adapt(this.realRecordSectionBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordSectionBuilder addField(String fieldName, String fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordSectionBuilderAdapter.adapt(this.realRecordSectionBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordSectionBuilder addField(String fieldName, Date fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordSectionBuilderAdapter.adapt(this.realRecordSectionBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordSectionBuilder addField(String fieldName, long fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordSectionBuilderAdapter.adapt(this.realRecordSectionBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordSectionBuilder addField(String fieldName, double fieldValue) throws SchemaViolationException,
            ParsingException {
        return RecordSectionBuilderAdapter.adapt(this.realRecordSectionBuilder.addField(fieldName, fieldValue));
    }

    @Deprecated
    @Override
    public RecordSection build() {
        // Converts the real builder's section into a bigsearch RecordSection on each call.
        return RecordSectionAdapter.adapt(this.realRecordSectionBuilder.build());
    }

    @Deprecated
    @Override
    public RecordSectionBuilder recordId(String recordId) {
        // Like the field setters, this returns the adapted return of the real builder, not this
        // wrapper.
        return RecordSectionBuilderAdapter.adapt(this.realRecordSectionBuilder.recordId(recordId));
    }

    @Deprecated
    @Override
    public RecordSectionBuilder sectionId(String sectionId) {
        // The section id is set independently of the record id, and neither setter here requires
        // the other to be called first.
        return RecordSectionBuilderAdapter.adapt(this.realRecordSectionBuilder.sectionId(sectionId));
    }
    
    
  }
}
