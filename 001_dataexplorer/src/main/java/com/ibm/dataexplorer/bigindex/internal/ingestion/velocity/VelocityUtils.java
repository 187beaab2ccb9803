/*
 * Static helpers that turn ingestion record fields and binary payloads into Velocity API objects,
 * translating field types, tokenizer settings and ACL entries along the way. They also build
 * record vse keys from a type and an id and parse such keys back into a RecordKey. No state is
 * kept, and each conversion returns a new list with one output per input, in iteration order.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.ingestion.record.AclEntry;
import com.ibm.dataexplorer.bigindex.ingestion.record.BinaryEncodedData;
import com.ibm.dataexplorer.bigindex.ingestion.record.Field;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldOptions;
import com.ibm.dataexplorer.bigindex.ingestion.record.FieldType;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.vivisimo.gelato.velocityapi.model.TokenizationOptions;
import com.vivisimo.gelato.velocityapi.model.VelocityBinaryData;
import com.vivisimo.gelato.velocityapi.model.VelocityField;
import com.vivisimo.gelato.velocityapi.utils.URLUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VelocityUtils {

	public static final String DEFAULT_STEMMERS = "case";
	public static final String DEFAULT_KNOWLEDGE_BASES = "none";
	public static final boolean DEFAULT_DELANGUAGE = true;
	public static final String DEFAULT_SEGMENTER = "none";
	public static final TokenizationOptions.Name DEFAULT_TOKENIZER_NAME = TokenizationOptions.Name.SIMPLE;
	public static final String DEFAULT_SYMBOL_CHARS = "";
	public static final String DEFAULT_WORLD_CHARS = "";
	public static final boolean DEFAULT_SECURE_FAST_INDEX = false;
	public static final String POSITIVE_RIGHTS_PREFIX = "+";
	public static final String NEGATIVE_RIGHTS_PREFIX = "-";
	/**
	 * ACL entries are joined one per line, each prefixed with + or -; for example, a positive
	 * entry g1 and a negative entry g2 give "+g1\n-g2".
	 */
	public static final String RIGHTS_SEPARATOR = "\n";

	// vse keys have the form {recordType}/{recordId}
	private static final char VSE_KEY_RECORD_SEPARATOR = '/';
	/**
	 * Array indexes into the result of splitting a vse key on the separator.
	 */
	private static final int RECORD_TYPE = 0;
	private static final int RECORD_ID = 1;

	/**
	 * The parsing counterpart, extractRecordKeyFromEntityVseKey, expects exactly one '/' in the
	 * key and URL-decodes each side.
	 */
	public static String createRecordVseKey(String type, String id) {
		return URLUtils.pathFromComponents(new String[] { type, id });
	}

	/**
	 * Each field keeps its flags and weight. The secure flag is false when the field has no ACL
	 * entries. With ACL entries it comes from FieldOptions.isSecureFastIndex, or is true when
	 * there are no options. An ACL string is attached only when the entry list is non-empty.
	 */
	public static Collection<VelocityField> convertFields(Collection<Field> fields) {
		List<VelocityField> velocityFields = Lists.newArrayList();
		for (Field field : fields) {
			VelocityField.Builder builder = new VelocityField.Builder(field.getName(), field.getValue(), converFieldType(field.getType()));
			builder.retrievable(field.isRetrievable());
			builder.searchable(field.isSearchable());
			builder.filterable(field.isFilterable());
			builder.facetable(field.isFacetable());
			builder.sortable(field.isSortable());
			builder.weight(field.getWeight());
			if (field.getTokenizationOptions() != null) {
				builder.tokenizer(convertTokenizer(field.getTokenizationOptions()));
			}
			if ((field.getAclEntries() == null) || (field.getAclEntries().isEmpty())) {
				builder.secure(false);
			} else {

				FieldOptions fieldOptions = field.getFieldOptions();
				if (fieldOptions != null) {
					builder.secure(fieldOptions.isSecureFastIndex());
				} else {
					builder.secure(true);
				}
			}
			if ((field.getAclEntries() != null) && (!field.getAclEntries().isEmpty())) {
				builder.acl(buildAcl(field.getAclEntries()));
			}
			velocityFields.add(builder.build());
		}

		return velocityFields;
	}

	public static Collection<VelocityBinaryData> adaptBinaryData(Collection<BinaryEncodedData> binaryDataCollection) {
		List<VelocityBinaryData> velocityBinaryData = Lists.newArrayList();
		for (BinaryEncodedData binaryData : binaryDataCollection) {
			VelocityBinaryData.Builder builder = new VelocityBinaryData.Builder(binaryData.getBytes());
			if ((binaryData.getAclEntries() != null) && (!binaryData.getAclEntries().isEmpty())) {
				builder.acl(buildAcl(binaryData.getAclEntries()));
			}
			if (binaryData.getContentType() != null) {
				builder.contentType(binaryData.getContentType());
			}
			velocityBinaryData.add(builder.build());
		}

		return velocityBinaryData;
	}

	/**
	 * Only TEXT, DATE, LONG and DOUBLE map across; any other type throws IllegalStateException,
	 * and a null type fails on the equals call.
	 */
	private static VelocityField.Type converFieldType(FieldType fieldType) {
		if (fieldType.equals(FieldType.TEXT)) {
			return VelocityField.Type.TEXT;
		} else if (fieldType.equals(FieldType.DATE)) {
			return VelocityField.Type.DATE;
		} else if (fieldType.equals(FieldType.LONG)) {
			return VelocityField.Type.LONG;
		} else if (fieldType.equals(FieldType.DOUBLE)) {
			return VelocityField.Type.DOUBLE;
		}
		throw new IllegalStateException("Unexpected type.");
	}

	private static TokenizationOptions convertTokenizer(com.ibm.dataexplorer.bigindex.ingestion.record.TokenizationOptions tokenizationOptions) {
		TokenizationOptions.Builder adapted = new TokenizationOptions.Builder();
		if (tokenizationOptions.getStemmers() != null) {
			// Stemmer names are joined with '+', so ["case","porter"] becomes "case+porter"; a
			// non-null empty list becomes an empty string rather than the default.
			adapted.stemmers(StringUtils.join(tokenizationOptions.getStemmers(), "+"));
		} else {
			adapted.stemmers(DEFAULT_STEMMERS);
		}
		if ((tokenizationOptions.getSymbolChars() == null) || (tokenizationOptions.getSymbolChars().isEmpty())) {
			adapted.symbolChars(DEFAULT_SYMBOL_CHARS);
		} else {
			adapted.symbolChars(stringFromCharCollection(tokenizationOptions.getSymbolChars()));
		}
		if ((tokenizationOptions.getWordChars() == null) || (tokenizationOptions.getWordChars().isEmpty())) {
			adapted.wordChars(DEFAULT_WORLD_CHARS);
		} else {
			adapted.wordChars(stringFromCharCollection(tokenizationOptions.getWordChars()));
		}
		// Segmenter, knowledge bases, delanguage and tokenizer name are always set to the
		// defaults, whatever the input options hold.
		adapted.segmenter(DEFAULT_SEGMENTER);
		adapted.knowledgeBases(DEFAULT_KNOWLEDGE_BASES);
		adapted.delanguage(DEFAULT_DELANGUAGE);
		adapted.name(DEFAULT_TOKENIZER_NAME);

		return adapted.build();
	}

	public static RecordKey extractRecordKeyFromEntityVseKey(String vsekey) throws UnsupportedEncodingException {
		// A key such as "doc/a%2Fb" splits into two parts and decodes to type "doc" and id "a/b".
		// A key with an extra '/' gives three parts and is rejected. Because split drops trailing
		// empty strings, "doc/" yields one part and is also rejected, while "/x" yields an empty
		// type.
		String[] keys = vsekey.split(Character.toString(VSE_KEY_RECORD_SEPARATOR));
		if (keys.length != 2) {
			throw new UnsupportedEncodingException();
		}
		// URLDecoder also turns '+' into a space, so a raw "+" in a key part does not come back
		// unchanged.
		String type = URLDecoder.decode(keys[RECORD_TYPE], "UTF-8");
		String id = URLDecoder.decode(keys[RECORD_ID], "UTF-8");
		return new RecordKey(type, id);
	}

	/**
	 * Characters are joined with no separator, so ['-', '_'] gives "-_". Null is returned for
	 * empty input, but both callers check for that first and use the empty default instead.
	 */
	private static String stringFromCharCollection(Collection<Character> chars) {
		if ((chars == null) || (chars.isEmpty())) {
			return null;
		}
		return StringUtils.join(chars.toArray());
	}

	private static String buildAcl(Collection<AclEntry> aclEntries) {
		Collection<String> builtAcls = Lists.newArrayList();
		for (AclEntry aclEntry : aclEntries) {
			builtAcls.add(buildAclString(aclEntry));
		}
		return StringUtils.join(builtAcls, RIGHTS_SEPARATOR);
	}

	/**
	 * Entries whose type is neither POSITIVE nor NEGATIVE throw IllegalStateException, which
	 * aborts the whole field or binary conversion.
	 */
	private static String buildAclString(AclEntry aclEntry) {
		if (aclEntry.getType().equals(AclEntry.Type.POSITIVE)) {
			return POSITIVE_RIGHTS_PREFIX + aclEntry.getAclEntry();
		} else if (aclEntry.getType().equals(AclEntry.Type.NEGATIVE)) {
			return NEGATIVE_RIGHTS_PREFIX + aclEntry.getAclEntry();
		}
		throw new IllegalStateException("Unknown Acl type[" + aclEntry.getType() + "].");
	}
}
