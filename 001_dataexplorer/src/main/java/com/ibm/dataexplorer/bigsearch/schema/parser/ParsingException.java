package com.ibm.dataexplorer.bigsearch.schema.parser;

import com.ibm.dataexplorer.bigsearch.BigSearchException;

/**
 * Exception thrown when a field value cannot be parsed.
 *
 */
@Deprecated
public class ParsingException extends BigSearchException
{
	/**
	 * Changing this value breaks deserialization of instances that were serialized with the
	 * current value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	@Deprecated public ParsingException(){}
	/**
	 * Constructor
	 * @param message
	 * Exception message.
	 */
	@Deprecated public ParsingException( String message )
	{
		super( message );
	}
	
	/**
	 * Constructor
	 * @param t
	 * Exception.
	 */	
	@Deprecated public ParsingException( Throwable t )
	{
		super( t );
	}
	
	/**
	 * Constructor
	 * @param message
	 * Exception message.
	 * @param t
	 * Exception.
	 */
	@Deprecated public ParsingException( String message, Throwable t )
	{
		super( message, t );
	}
}
