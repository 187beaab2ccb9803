package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.record.FieldType;
import com.ibm.dataexplorer.bigsearch.schema.FieldDefinition;
import com.ibm.dataexplorer.bigsearch.schema.parser.Parser;

/**
 * An utility class for converting FieldDefinition implementation from the com.ibm.dataexplorer.bigindex
 * package to the com.ibm.dataexplorer.bigsearch package.
 *
 */
public class FieldDefinitionAdapter {

	/**
	 * This method converts the FieldDefinition passed in the parameter to a FieldDefinition object.
	 * @param oldFieldDefinition
	 * 			the FieldDefinition instance to be converted
	 * @return the converted FieldDefinition
	 */
	@Deprecated
	public static FieldDefinition adapt(com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition oldFieldDefinition) {
		// Null maps to null, so the wrapper always holds a non-null definition, and its methods
		// rely on that without checking.
		if (oldFieldDefinition == null) {
			return null;
		}
		// A live view rather than a copy: every getter reads the wrapped definition at call time.
		return new DelegatingFieldDefinition(oldFieldDefinition);
	}

	/**
	 * An class that adapts an object from the com.ibm.dataexplorer.bigindex package to the new
	 * com.ibm.dataexplorer.bigsearch package.
	 */
	@Deprecated
	private static class DelegatingFieldDefinition implements FieldDefinition {
		
		/**
		 * The com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package.
		 */
		private final com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition realDefinition;

		/**
		 * Constructor
		 * @param realDefinition
		 * 		the com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package
		 */
		@Deprecated
		public DelegatingFieldDefinition(com.ibm.dataexplorer.bigindex.ingestion.schema.FieldDefinition realDefinition) {
			this.realDefinition = realDefinition;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public String getName() {
			return realDefinition.getName();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public FieldType getType() {
			// The type is converted on every call, so a type with no counterpart throws
			// IllegalArgumentException here rather than when the wrapper is created.
			return FieldTypeAdapter.adapt(realDefinition.getType());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public boolean isRetrievable() {
			return realDefinition.isRetrievable();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public boolean isSortable() {
			return realDefinition.isSortable();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public boolean isFilterable() {
			return realDefinition.isFilterable();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public double getWeight() {
			return realDefinition.getWeight();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public boolean isSearchable() {
			return realDefinition.isSearchable();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public Parser<? extends Object, ? extends Object> getParser() {
			// A definition without a parser yields null. A definition with one returns a fresh
			// wrapper on each call.
			if (realDefinition.getParser() == null) {
				return null;
			}
			
			return ParserAdapter.adapt(realDefinition.getParser());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public boolean equals(Object o) {
			// Equal only to another wrapper whose wrapped definitions are equal; a different
			// FieldDefinition implementation holding the same values is never equal. hashCode
			// below uses the same wrapped object, which keeps the two consistent.
			return o instanceof DelegatingFieldDefinition && realDefinition.equals(((DelegatingFieldDefinition) o).realDefinition);
		}

		/**
		 * {@inheritDoc} 
		 */
		@Override
		@Deprecated
		public int hashCode() {
			return realDefinition.hashCode();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		@Deprecated
		public String toString() {
			return realDefinition.toString();
		}
	}
}
