package com.ibm.dataexplorer.bigsearch.schema.parser;

import com.ibm.dataexplorer.bigsearch.schema.FieldDefinition;
import com.vivisimo.gelato.utils.Preconditions;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Parser for a long field. This class allows the user
 * to create a parser, passing in a template that indicates
 * the format of the long columns.
 *
 */
@Deprecated
public class LongParser implements Parser<String, Long>
{	
	/**
	 * Use a thread local variable in order to protect
	 * from thread concurrency issues.
	 */
	private final ThreadLocal<NumberFormat> numberFormat;
	
	/**
	 * Constructor
	 * @param numberFormat
	 * An instance of <code>NumberFormat</code> that will be used to 
	 * carry out the parsing. 
	 * @see <code>NumberFormat</code>
	 */
	@Deprecated public LongParser(NumberFormat numberFormat)
	{
		Preconditions.checkArgumentNotNull(numberFormat, "numberFormat");
		
		final NumberFormat template = numberFormat;
		// other threads get their own copy of the configured format
		this.numberFormat = new ThreadLocal<NumberFormat>()
		{
			@Override
			protected NumberFormat initialValue()
			{
				// Runs once per thread, on its first get, for every thread except the constructing
				// one.
				return (NumberFormat) template.clone();
			}
		};
		// The constructing thread keeps the caller's own instance. Other threads clone it at their
		// first parse, so they miss any changes made after that.
		this.numberFormat.set(numberFormat);
	}

	/** 
	 * Parses a field value
	 * @param fieldValue
	 * value as string.
	 * @param fieldDefinition 
	 * field definition for the field.
	 * @return Object containing parsed value
	 * @throws <code>ParsingException</code> 
	 */	
	@Deprecated
	@Override public Long parse(String fieldValue, FieldDefinition fieldDefinition/*fieldDefinition only used in error message*/) throws ParsingException 
	{
		try
		{
			// Fractions are truncated toward zero, so "12.9" gives 12 and "-12.9" gives -12.
			// Trailing text after a valid number is ignored.
			return numberFormat.get().parse(fieldValue).longValue();
		}
		catch (ParseException e)
		{
			throw new ParsingException("Failed to parse Field name[" + fieldDefinition.getName() + "], value[" + fieldValue + "] as Long." );
		}
	}
}
