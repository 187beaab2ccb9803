package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigsearch.schema.RecordDefinition;
import com.ibm.dataexplorer.bigsearch.schema.RecordSchema;

import java.util.Collection;
import java.util.List;

/**
 * An utility class for converting RecordSchema implementation from the com.ibm.dataexplorer.bigindex
 * package to the com.ibm.dataexplorer.bigsearch package.
 *
 */
public class RecordSchemaAdapter {

	/**
	 * This method converts the RecordSchema passed in the parameter to a RecordSchema object.
	 * @param oldSchema
	 * 			the RecordSchema instance to be converted
	 * @return the converted RecordSchema
	 */
	@Deprecated
	public static RecordSchema adapt(com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchema oldSchema) {
		// Null maps to null, so the wrapper always holds a non-null schema.
		if (oldSchema == null) {
			return null;
		}

		// A live view: record definitions are read from the wrapped schema on every call.
		return new DelegatingRecordSchema(oldSchema);
	}

	/**
	 * An class that adapts an object from the com.ibm.dataexplorer.bigindex package to the new
	 * com.ibm.dataexplorer.bigsearch package.
	 */
	@Deprecated
	private static class DelegatingRecordSchema implements RecordSchema {

		/**
		 * The com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package.
		 */
		private final com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchema realSchema;

		/**
		 * Constructor
		 * @param realSchema
		 * 		the com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package
		 */
		public DelegatingRecordSchema(com.ibm.dataexplorer.bigindex.ingestion.schema.RecordSchema realSchema) {
			this.realSchema = realSchema;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public Collection<RecordDefinition> getRecordDefinitions() {
			// A fresh list is built on each call, so adding to it or removing from it does not
			// change the schema. Each element is a new wrapper, and null entries stay null.
			List<RecordDefinition> adaptedDefinitions = Lists.newArrayList();
			for (com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition def : realSchema.getRecordDefinitions()) {
				adaptedDefinitions.add(RecordDefinitionAdapter.adapt(def));
			}
			return adaptedDefinitions;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public RecordDefinition getRecordDefinition(String recordType) {
			// A record type that the wrapped schema does not know gives null whenever that schema
			// returns null for it.
			return RecordDefinitionAdapter.adapt(realSchema.getRecordDefinition(recordType));
		}
	}
}
