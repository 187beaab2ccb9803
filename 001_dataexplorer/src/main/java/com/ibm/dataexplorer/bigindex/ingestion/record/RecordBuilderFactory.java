/*
 * Indexes a schema's record definitions by record type and hands out builders bound to a single
 * definition. The schema is either passed in directly or extracted from the entity model of the
 * configuration the provider loads. In both cases the map is filled once in the constructor and
 * only read after that. Each factory method looks up the type, throws SchemaViolationException
 * when it is unknown, and otherwise creates the internal RecordBuilder or RecordSectionBuilder for
 * that definition.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import com.google.common.collect.Maps;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition;
import com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchema;
import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.internal.ingestion.schema.RecordSchemaExtractor;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Map;

public class RecordBuilderFactory {
	/**
	 * Lookups are exact and case-sensitive; if two definitions share a record type, the one
	 * iterated later replaces the earlier one.
	 */
	private final Map<String, RecordDefinition> recordTypeToDefinitions = Maps.newHashMap();

	public RecordBuilderFactory(final RecordSchema recordSchema) {
		Preconditions.checkArgumentNotNull(recordSchema, "recordSchema");

		for (final RecordDefinition recordDefinition : recordSchema.getRecordDefinitions()) {
			recordTypeToDefinitions.put(recordDefinition.getRecordType(), recordDefinition);
		}
	}

	public RecordBuilderFactory(final BigIndexConfigurationProvider configurationProvider) {
		Preconditions.checkArgumentNotNull(configurationProvider, "configurationProvider");

		// The configuration is loaded once, here, so the factory does not see changes made to it
		// after construction.
		final RecordSchema recordSchema = RecordSchemaExtractor.extractRecordSchema(configurationProvider
				.loadConfiguration().getEntityModel());
		for (final RecordDefinition recordDefinition : recordSchema.getRecordDefinitions()) {
			recordTypeToDefinitions.put(recordDefinition.getRecordType(), recordDefinition);
		}
	}

	public RecordBuilder newRecordBuilder(final String recordType) throws SchemaViolationException {
		Preconditions.checkArgumentNotBlank(recordType, "recordType");

		final RecordDefinition recordDefinition = recordTypeToDefinitions.get(recordType);
		if (recordDefinition == null) {
			throw new SchemaViolationException("RecordType[" + recordType + "] not found in RecordSchema.");
		}

		// The fully qualified name separates the internal implementation class from the
		// RecordBuilder interface it is returned as, since both share one simple name.
		return new com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordBuilder(recordDefinition);
	}

	public RecordSectionBuilder newRecordSectionBuilder(final String recordType) throws SchemaViolationException {
		Preconditions.checkArgumentNotBlank(recordType, "recordType");

		final RecordDefinition recordDefinition = recordTypeToDefinitions.get(recordType);
		if (recordDefinition == null) {
			throw new SchemaViolationException("RecordType[" + recordType + "] not found in RecordSchema.");
		}

		// The lookup and the error for an unknown type are the same as in newRecordBuilder; only
		// the builder created differs.
		return new com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSectionBuilder(recordDefinition);
	}
}
