package com.ibm.dataexplorer.bigsearch.schema.parser;

import com.ibm.dataexplorer.bigsearch.schema.FieldDefinition;

/**
 * Interface class that defines Object Parsing behavior.
 *
 * @param <T>
 * type of the raw field value.
 * @param <S>
 * type of the parsed value.
 */
@Deprecated
public interface Parser<T, S>
{	
	/**
	 * Method to parse a Field in a delimited file.
	 * <p>
	 * <b>Note:</b> Parsers cannot depend on state, since 
	 * the Parser will be employed by multiple threads 	
	 * Use <code>fieldDefinition</code> only for adding to 
	 * the parsing failure message.
	 * 
	 * @return Object containing parsed value
	 */	
	@Deprecated
	public S parse(T fieldStr, FieldDefinition fieldDefinition/*only use for exception message*/) throws ParsingException;
}
