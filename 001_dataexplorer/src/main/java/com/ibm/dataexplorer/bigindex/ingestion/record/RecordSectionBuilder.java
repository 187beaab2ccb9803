package com.ibm.dataexplorer.bigindex.ingestion.record;

import com.ibm.dataexplorer.bigindex.ingestion.schema.SchemaViolationException;
import com.ibm.dataexplorer.bigindex.ingestion.schema.parser.ParsingException;

import java.util.Date;

/**
 * Builds Section objects to be added to Big Index.
 */
public interface RecordSectionBuilder {

	/**
	 * @param recordId
	 *            non-null and non-blank.
	 * @return this instance.
	 */
	public RecordSectionBuilder recordId(final String recordId);

	/**
	 * @param sectionId
	 *            non-null and non-blank.
	 * @return this instance.
	 */
	public RecordSectionBuilder sectionId(final String sectionId);

	/**
	 * If this method is not called, the content type defaults to "application/vxml".
	 * 
	 * @param contentType
	 *            non-null and non-blank.
	 * @return this instance.
	 */
	public RecordSectionBuilder contentType(final String contentType);

	/**
	 * @param fieldName
	 *            non-null and non-blank.
	 * @param fieldValue
	 *            non-null.
	 * @return this instance.
	 * @throws SchemaViolationException
	 *             if there is no Field defined with the provided name or the field value doesn't match the FieldType
	 *             defined.
	 * @throws ParsingException
	 *             if parsing is unsuccessful.
	 */
	public RecordSectionBuilder addField(final String fieldName, final Object fieldValue) throws SchemaViolationException,
			ParsingException;

	/**
	 * @param fieldName
	 *            non-null and non-blank.
	 * @param fieldValue
	 *            non-null
	 * @return this instance.
	 * @throws SchemaViolationException
	 *             if there is no Field defined with the provided name or the field value doesn't match the FieldType
	 *             defined.
	 * @throws ParsingException
	 *             if parsing is unsuccessful.
	 */
	public RecordSectionBuilder addField(final String fieldName, final String fieldValue) throws SchemaViolationException,
			ParsingException;

	/**
	 * @param fieldName
	 *            non-null and non-blank.
	 * @param fieldValue
	 *            non-null
	 * @return this instance.
	 * @throws SchemaViolationException
	 *             if there is no Field defined with the provided name or the field value doesn't match the FieldType
	 *             defined.
	 */
	public RecordSectionBuilder addField(final String fieldName, final Date fieldValue) throws SchemaViolationException;

	/**
	 * @param fieldName
	 *            non-null and non-blank.
	 * @param fieldValue
	 * @return this instance.
	 * @throws SchemaViolationException
	 *             if there is no Field defined with the provided name or the field value doesn't match the FieldType
	 *             defined.
	 */
	public RecordSectionBuilder addField(final String fieldName, final long fieldValue) throws SchemaViolationException;

	/**
	 * @param fieldName
	 *            non-null and non-blank.
	 * @param fieldValue
	 * @return this instance.
	 * @throws SchemaViolationException
	 *             if there is no Field defined with the provided name or the field value doesn't match the FieldType
	 *             defined.
	 */
	public RecordSectionBuilder addField(final String fieldName, final double fieldValue) throws SchemaViolationException;

	/**
	 * Sets the ACL for the Field Name/Value.
	 * 
	 * @param acl
	 *            non-null.
	 * @return this instance.
	 * @throws IllegalStateException
	 *             if addField(...) was not called previously.
	 */
	public RecordSectionBuilder withFieldAclEntry(final AclEntry acl);

	/**
	 * @param binaryEncodedData
	 *            non-null.
	 * @return this instance.
	 */
	public RecordSectionBuilder addBinaryEncodedData(final BinaryEncodedData binaryEncodedData);

	/**
	 * @return a section with the provided Fields.
	 */
	public RecordSection build();
}
