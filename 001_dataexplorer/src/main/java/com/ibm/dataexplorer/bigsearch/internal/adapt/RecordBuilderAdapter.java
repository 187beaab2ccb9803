package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.record.Record;
import com.ibm.dataexplorer.bigsearch.record.RecordBuilder;
import com.ibm.dataexplorer.bigsearch.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException;

import java.util.Date;

/**
 * An utility class for converting RecordBuilder implementation from the com.ibm.dataexplorer.bigindex.ingestion package
 * to the com.ibm.dataexplorer.bigsearch package.
 *
 */
public class RecordBuilderAdapter {

	/**
	 * This method converts the RecordBuilder passed in the parameter to a RecordBuilder object.
	 * @param oldRecordBuilder
	 * 			the RecordBuilder instance to be converted
	 * @return the converted RecordBuilder
	 */
	@Deprecated
	public static RecordBuilder adapt(com.ibm.dataexplorer.bigindex.ingestion.record.RecordBuilder oldRecordBuilder) {
		// Null maps to null, so the wrapper always holds a non-null builder.
		if (oldRecordBuilder == null) {
			return null;
		}

		// Nothing is converted until build; until then every call is forwarded to the wrapped
		// builder.
		return new DelegatingRecordBuilder(oldRecordBuilder);
	}

	/**
	 * An class that adapts an object from the com.ibm.dataexplorer.bigindex package to the new
	 * com.ibm.dataexplorer.bigsearch package.
	 */
	@Deprecated
	private static class DelegatingRecordBuilder implements RecordBuilder {
		
		/**
		 * The com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package.
		 */
		private final com.ibm.dataexplorer.bigindex.ingestion.record.RecordBuilder realRecordBuilder;

		/**
		 * Constructor
		 * @param realRecordBuilder
		 * 		the com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package
		 */
		@Deprecated
		public DelegatingRecordBuilder(com.ibm.dataexplorer.bigindex.ingestion.record.RecordBuilder realRecordBuilder) {
			this.realRecordBuilder = realRecordBuilder;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordBuilder id(String recordId) {
			// This wraps whatever the old builder returns instead of returning this. The chain
			// therefore keeps following the builder the old API hands back, whether that is the
			// same instance or a new one. Always continue from the returned builder.
			return new DelegatingRecordBuilder(realRecordBuilder.id(recordId));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordBuilder addField(String fieldName, Object fieldValue) 
				throws SchemaViolationException, ParsingException {
			// Every addField overload follows the same wrapping rule as id.
			return new DelegatingRecordBuilder(realRecordBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordBuilder addField(String fieldName, String fieldValue) 
				throws SchemaViolationException, ParsingException {
			return new DelegatingRecordBuilder(realRecordBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordBuilder addField(String fieldName, Date fieldValue) 
				throws SchemaViolationException, ParsingException {
			return new DelegatingRecordBuilder(realRecordBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordBuilder addField(String fieldName, long fieldValue) 
				throws SchemaViolationException, ParsingException {
			// The long and double values are passed as primitives, so overload selection on the
			// old builder uses the same static types as the call made here rather than going
			// through Object.
			return new DelegatingRecordBuilder(realRecordBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordBuilder addField(String fieldName, double fieldValue) 
				throws SchemaViolationException, ParsingException {
			return new DelegatingRecordBuilder(realRecordBuilder.addField(fieldName, fieldValue));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public Record build() {
			// The record is converted in full at build time, fields included. A null result from
			// the old builder stays null.
			return RecordAdapter.adapt(realRecordBuilder.build());
		}
	}
}
