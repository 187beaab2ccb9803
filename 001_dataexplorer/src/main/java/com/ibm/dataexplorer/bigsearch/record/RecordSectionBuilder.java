/*
 * Fluent contract for building a RecordSection: set the record and section ids, add named field
 * values, then call build. Every setter and addField overload returns the builder so calls can be
 * chained. Only the Object and String overloads of addField declare ParsingException; every
 * overload may throw SchemaViolationException.
 */
package com.ibm.dataexplorer.bigsearch.record;

import com.ibm.dataexplorer.bigsearch.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigsearch.schema.parser.ParsingException;

import java.util.Date;

@Deprecated
public interface RecordSectionBuilder {

	@Deprecated
	public RecordSectionBuilder recordId(String recordId);

	@Deprecated
	public RecordSectionBuilder sectionId(String sectionId);

	@Deprecated
	public RecordSectionBuilder addField(String fieldName, Object fieldValue)
			throws SchemaViolationException, ParsingException;

	@Deprecated
	public RecordSectionBuilder addField(String fieldName, String fieldValue)
			throws SchemaViolationException, ParsingException;

	@Deprecated
	public RecordSectionBuilder addField(String fieldName, Date fieldValue)
			throws SchemaViolationException;

	@Deprecated
	public RecordSectionBuilder addField(String fieldName, long fieldValue)
			throws SchemaViolationException;

	@Deprecated
	public RecordSectionBuilder addField(String fieldName, double fieldValue)
			throws SchemaViolationException;

	@Deprecated
	public RecordSection build();
}
