/*
 * Client-facing contract for assembling a Record: set the id and content type, add field values by
 * name, attach binary parts and ACL entries, then call build(). The addField overloads declare
 * SchemaViolationException and ParsingException, so an implementation may check each name and
 * value against a schema as it is added. Every method except build() returns a RecordBuilder,
 * which allows chained calls.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;

import java.util.Date;

/**
 * Client builder for a BigIndex Record.
 * 
 */
public interface RecordBuilder {

	/**
	 * Sets the id of the Record
	 * 
	 * @param id
	 *            of the record.
	 */
	public RecordBuilder id(String id);

	/**
	 * 
	 * @param contentType
	 *            for the record.
	 */
	public RecordBuilder contentType(String contentType);

	public RecordBuilder addField(String fieldName, Object fieldValue)
			throws SchemaViolationException, ParsingException;

	public RecordBuilder addField(String fieldName, String fieldValue)
			throws SchemaViolationException, ParsingException;

	public RecordBuilder addField(String fieldName, Date fieldValue)
			throws SchemaViolationException, ParsingException;

	public RecordBuilder addField(String fieldName, long fieldValue)
			throws SchemaViolationException, ParsingException;

	public RecordBuilder addField(String fieldName, double fieldValue)
			throws SchemaViolationException, ParsingException;

	public RecordBuilder addBinaryEncodedData(
			BinaryEncodedData binaryEncodedData);

	public RecordBuilder withFieldAclEntry(AclEntry aclEntry);

	public Record build();
}
