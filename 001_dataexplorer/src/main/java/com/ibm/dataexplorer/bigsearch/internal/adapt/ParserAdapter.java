package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.schema.FieldDefinition;
import com.ibm.dataexplorer.bigsearch.schema.parser.Parser;
import com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException;

/**
 * An utility class for converting Parser implementation from the com.ibm.dataexplorer.bigindex.ingestion package
 * to the com.ibm.dataexplorer.bigsearch package.
 *
 */
public class ParserAdapter {

		/**
		 * This method converts the Parser passed in the parameter to a Parser object.
		 * @param oldParser
		 * 			the Parser instance to be converted
		 * @return the converted Parser
		 */
		@Deprecated
		public static <T, S> Parser<T, S> adapt(com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser<T, S> oldParser) {
			// Null maps to null, so the wrapper always holds a non-null parser.
			if (oldParser == null) {
				return null;
			}

			// The type parameters carry over unchanged; the wrapper converts only the field
			// definition and the exception type.
			return new DelegatingParser<T, S>(oldParser);
		}

		/**
		 * An class that adapts an object from the com.ibm.dataexplorer.bigindex package to the new
		 * com.ibm.dataexplorer.bigsearch package.
		 * 
		 * @param <T> Type of a fieldValue
		 * @param <S> Type of a parsed field value
		 */
		@Deprecated
		private static class DelegatingParser<T, S> implements Parser<T, S> {

			/**
			 * The com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package.
			 */
			private final com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser<T, S> realParser;

			/**
			 * Constructor
			 * @param parser
			 * 		the com.ibm.dataexplorer.bigindex object that will be adapted to the com.ibm.dataexplorer.bigsearch package
			 */
			@Deprecated
			public DelegatingParser(com.ibm.dataexplorer.bigindex.ingestion.schema.parser.Parser<T, S> parser) {
				this.realParser = parser;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			@Deprecated
			public S parse(T fieldValue, FieldDefinition fieldDefinition) throws ParsingException {
				try {
					// The new-package definition is turned back into the old package's type,
					// because the wrapped parser accepts only that form.
					return realParser.parse(fieldValue,
							com.ibm.dataexplorer.bigindex.internal.ingestion.schema.adapt.FieldDefinitionAdapter.adapt(fieldDefinition));
				} catch (com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException e) {
					// Parsing failures surface as the new-package ParsingException with the same
					// message and cause. Other exceptions pass through unchanged.
					throw ParsingExceptionAdapter.adapt(e);
				}
			}
		}
}
