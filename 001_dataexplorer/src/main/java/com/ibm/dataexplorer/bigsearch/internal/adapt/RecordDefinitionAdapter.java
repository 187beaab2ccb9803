package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigsearch.schema.FieldDefinition;
import com.ibm.dataexplorer.bigsearch.schema.RecordDefinition;

import java.util.Collection;
import java.util.List;

/**
 * An utility class for converting RecordDefinition implementation from the com.ibm.dataexplorer.bigindex
 * package to the com.ibm.dataexplorer.bigsearch package.
 *
 */
public class RecordDefinitionAdapter {

	/**
	 * This method converts the RecordDefinition passed in the parameter to a RecordDefinition object.
	 * @param oldRecordDefinition
	 * 			the RecordDefinition instance to be converted
	 * @return the converted RecordDefinition
	 */
	@Deprecated
	public static RecordDefinition adapt(com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition oldRecordDefinition) {
		// Null maps to null, so the wrapper never has to check its own field.
		if (oldRecordDefinition == null) {
			return null;
		}

		return new DelegatingRecordDefinition(oldRecordDefinition);
	}

	/**
	 * An class that adapts an object from the com.ibm.dataexplorer.bigindex package to the new
	 * com.ibm.dataexplorer.bigsearch package.
	 */
	@Deprecated
	private static class DelegatingRecordDefinition implements RecordDefinition {

		/**
		 * The com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package.
		 */
		private final com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition realDefinition;

		/**
		 * Constructor
		 * @param realDefinition
		 * 		the com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package
		 */
		@Deprecated
		public DelegatingRecordDefinition(com.ibm.dataexplorer.bigindex.ingestion.schema.RecordDefinition realDefinition) {
			this.realDefinition = realDefinition;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public String getRecordType() {
			return realDefinition.getRecordType();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public Collection<FieldDefinition> getFieldDefinitions() {
			// Each call builds a new list of new wrappers, so edits to the list do not reach the
			// wrapped definition. Repeated calls give distinct elements that are still equal,
			// because wrapper equality goes through the wrapped definition. Null entries stay
			// null.
			List<FieldDefinition> adaptedDefinitions = Lists.newArrayList();
			for (com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition def : realDefinition.getFieldDefinitions()) {
				adaptedDefinitions.add(FieldDefinitionAdapter.adapt(def));
			}
			return adaptedDefinitions;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public FieldDefinition getFieldDefinition(String fieldName) {
			// An unknown field name gives null whenever the wrapped definition returns null for
			// it, since the adapter maps null to null.
			return FieldDefinitionAdapter.adapt(realDefinition.getFieldDefinition(fieldName));
		}
	}
}
