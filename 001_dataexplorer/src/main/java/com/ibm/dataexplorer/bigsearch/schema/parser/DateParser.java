package com.ibm.dataexplorer.bigsearch.schema.parser;

import com.ibm.dataexplorer.bigsearch.schema.FieldDefinition;
import com.vivisimo.gelato.utils.Preconditions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parser for a date field. This class allows the user
 * to create a parser, passing in a template that indicates
 * the format of the date columns.
 *
 */
@Deprecated
public class DateParser implements Parser<String, Date>
{	
	/**
	 * Use a thread local variable in order to protect
	 * from thread concurrency issues.
	 */
	private final ThreadLocal<SimpleDateFormat> simpleDateFormat;
	
	
	/**
	 * Constructor
	 * @param simpleDateFormat
	 * An instance of SimpleDateFormat that will be used to 
	 * carry out the date parsing. This is a handy way to allow
	 * configuration of Date format, timezone, etc.
	 * @see <code>SimpleDateFormat</code>
	 */
	@Deprecated public DateParser(SimpleDateFormat simpleDateFormat)
	{
		Preconditions.checkArgumentNotNull(simpleDateFormat, "simpleDateFormat");
		
		final SimpleDateFormat template = simpleDateFormat;
		// other threads get their own copy of the configured format
		this.simpleDateFormat = new ThreadLocal<SimpleDateFormat>()
		{
			@Override
			protected SimpleDateFormat initialValue()
			{
				// Runs once per thread, on its first get, for every thread except the constructing
				// one.
				return (SimpleDateFormat) template.clone();
			}
		};
		// The constructing thread uses the caller's own instance, not a clone. Later changes to it
		// apply here, and reach other threads only if made before their first parse.
		this.simpleDateFormat.set(simpleDateFormat);
	}

	/** 
	 * Parses a field date
	 * @param fieldValue
	 * value as string
	 * @param fieldDefinition 
	 * field definition for the field.
	 * @return Object containing parsed value
	 * @throws <code>ParsingException</code> 
	 */	
	@Deprecated
	@Override public Date parse(String fieldValue, FieldDefinition fieldDefinition/*fieldDefinition only used in error message*/) throws ParsingException 
	{
		try
		{
			// Parsing starts at the beginning of the string, and trailing text after a valid date
			// is ignored.
			return simpleDateFormat.get().parse(fieldValue);
		}
		catch (ParseException e)
		{
			// fieldDefinition is dereferenced only on this failure path.
			throw new ParsingException("Failed to parse Field name[" + fieldDefinition.getName() + "], value[" + fieldValue + "] as Date." );
		}
	}
}
