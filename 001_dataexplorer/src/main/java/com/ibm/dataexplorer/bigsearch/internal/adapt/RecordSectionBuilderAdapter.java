package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.record.RecordSection;
import com.ibm.dataexplorer.bigsearch.record.RecordSectionBuilder;
import com.ibm.dataexplorer.bigsearch.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException;

import java.util.Date;

/**
 * An utility class for converting RecordSectionBuilder implementation from the com.ibm.dataexplorer.bigindex.ingestion package
 * to the com.ibm.dataexplorer.bigsearch package.
 *
 */
public class RecordSectionBuilderAdapter {

	/**
	 * This method converts the RecordSectionBuilder passed in the parameter to a RecordSectionBuilder object.
	 * @param oldRecordSectionBuilder
	 * 			the RecordSectionBuilder instance to be converted
	 * @return the converted RecordSectionBuilder
	 */
	@Deprecated
	public static RecordSectionBuilder adapt(com.ibm.dataexplorer.bigindex.ingestion.record.RecordSectionBuilder oldRecordSectionBuilder) {
		// Null maps to null, so the wrapper always holds a non-null builder.
		if (oldRecordSectionBuilder == null) {
			return null;
		}

		// Nothing is converted until build; every setter forwards to the wrapped builder.
		return new DelegatingRecordSectionBuilder(oldRecordSectionBuilder);
	}

	/**
	 * An class that adapts an object from the com.ibm.dataexplorer.bigindex package to the new
	 * com.ibm.dataexplorer.bigsearch package.
	 */
	@Deprecated
	private static class DelegatingRecordSectionBuilder implements RecordSectionBuilder {
		
		/**
		 * The com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package.
		 */
		private final com.ibm.dataexplorer.bigindex.ingestion.record.RecordSectionBuilder realRecordSectionBuilder;

		/**
		 * Constructor
		 * @param realRecordSectionBuilder
		 * 		the com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package
		 */
		public DelegatingRecordSectionBuilder(com.ibm.dataexplorer.bigindex.ingestion.record.RecordSectionBuilder realRecordSectionBuilder) {
			this.realRecordSectionBuilder = realRecordSectionBuilder;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSectionBuilder addField(String fieldName, Object fieldValue) 
				throws SchemaViolationException, ParsingException {
			// This wraps whatever the old builder returns rather than returning this, so the chain
			// follows the builder the old API hands back, whether the same instance or a new one.
			// Keep using the returned builder, because a call whose result is dropped may be lost
			// if the old builder returns new instances.
			return new DelegatingRecordSectionBuilder(realRecordSectionBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSectionBuilder addField(String fieldName, String fieldValue) 
				throws SchemaViolationException, ParsingException {
			return new DelegatingRecordSectionBuilder(realRecordSectionBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSectionBuilder addField(String fieldName, Date fieldValue) 
				throws SchemaViolationException, ParsingException {
			return new DelegatingRecordSectionBuilder(realRecordSectionBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSectionBuilder addField(String fieldName, long fieldValue) 
				throws SchemaViolationException, ParsingException {
			// The long and double values are passed as primitives, so overload selection on the
			// old builder matches the overload called here instead of going through Object.
			return new DelegatingRecordSectionBuilder(realRecordSectionBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSectionBuilder addField(String fieldName, double fieldValue) 
				throws SchemaViolationException, ParsingException {
			return new DelegatingRecordSectionBuilder(realRecordSectionBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSection build() {
			// The section is converted in full at build time. A null from the old builder stays
			// null.
			return RecordSectionAdapter.adapt(realRecordSectionBuilder.build());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSectionBuilder recordId(String recordId) {
			// Same chaining rule as addField: continue from the returned builder.
			return new DelegatingRecordSectionBuilder(realRecordSectionBuilder.recordId(recordId));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordSectionBuilder sectionId(String sectionId) {
			// Same chaining rule as recordId; the section id is forwarded unchanged.
			return new DelegatingRecordSectionBuilder(realRecordSectionBuilder.sectionId(sectionId));
		}
	}
}
