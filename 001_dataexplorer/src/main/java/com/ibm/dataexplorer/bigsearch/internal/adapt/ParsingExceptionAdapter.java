package com.ibm.dataexplorer.bigsearch.internal.adapt;

import com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException;

/**
 * An utility class for converting ParsingException implementation from the com.ibm.dataexplorer.bigindex.ingestion.schema.parser package
 * to the com.ibm.dataexplorer.bigsearch.schema.parser package.
 *
 */
public class ParsingExceptionAdapter {

	/**
	 * This method converts the ParsingException passed in the parameter to a ParsingException object.
	 * @param oldParsingException
	 * 			the ParsingException instance to be converted
	 * @return the converted ParsingException 
	 */
	@Deprecated
	public static ParsingException adapt(com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException oldParsingException) {
		if (oldParsingException == null) {
			return null;
		}

		// Only the message and cause carry over, and the new exception gets its own stack trace.
		// Without a cause, the message-only constructor is used rather than passing null.
		if (oldParsingException.getCause() != null) {
			return new ParsingException(oldParsingException.getMessage(), oldParsingException.getCause());
		}

		return new ParsingException(oldParsingException.getMessage());
	}
}
