package com.ibm.dataexplorer.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is intended to provide an easy way to strip invalid XML 1.0
 * character references from given strings. The XML specification disallows
 * using invalid character references anywhere in any XML content. In some XML
 * processors this generates an error and in others they are simply ignored.
 * But in all cases, the resulting documents are invalid according to the
 * specification.
 * <p>
 * You can also strip any invalid XML 1.0 characters from strings. Note that
 * this is a subtly different check from invalid XML 1.0 character
 * references. The only difference being that this class doesn't perform any
 * processing of character references. You can override this behavior easily by
 * always stripping character references first and then stripping the literal
 * characters or vise versa.
 * <p>
 * All valid XML 1.0 character references or literal characters are specified in
 * the XML 1.0 grammar:
 * <p/>
 * <code>
 * [2]   	Char	   ::=   	#x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
 * </code>
 * <p/>
 * where the hex numbers in ranges denote characters according to the Unicode
 * code point rules. The only exception to this is that the three single
 * characters #x9, #xA, and #xD have their own integer representations in
 * decimal (9, 10, and 13, respectively).
 * <p>
 * In addition, this class treats the restricted characters [#x7F-#x84] and
 * [#x86-#x9F] as invalid, since they probably reflect an error on the part of
 * the document's creator.
 */
public class XmlCharRefUtils {
	// Specification constants
	private static final int HEXADECIMAL = 16;
	private static final int DECIMAL = 10;

	// Compiled a single time.
	private static Pattern characterReferencePattern = Pattern
			.compile("&#x?([0-9A-Fa-f]+);");

	/**
	 * Replace any invalid XML 1.0 character reference in input string using the
	 * given replacement character.
	 * 
	 * @param input
	 *            The string containing invalid XML 1.0 character references.
	 * @param replacementChar
	 *            The character to substitute for invalid XML 1.0 character
	 *            references.
	 * @return A new string consisting of the input string with all invalid XML
	 *         1.0 character references replaced with the given character.
	 */
	public static String replaceInvalidCharRefs(String input,
			char replacementChar) {
		return replaceInvalidCharRefs(input, String.valueOf(replacementChar));
	}

	/**
	 * Strip any invalid XML 1.0 character references in input string.
	 * 
	 * @param input
	 *            The string possibly containing invalid XML 1.0 character
	 *            references.
	 * @return A new string consisting of the input string with all invalid XML
	 *         1.0 character references removed.
	 */
	public static String stripInvalidCharRefs(String input) {
		return replaceInvalidCharRefs(input, "");
	}

	/**
	 * The replacement is either empty or one character, and every match is at least four
	 * characters long. So numCharsRemoved only grows.
	 */
	private static String replaceInvalidCharRefs(String input,
			String replacement) {
		// Convert to StringBuilder to avoid all the unnecessary String
		// allocations inherent to the String.replace method.

		StringBuilder outputBuilder = new StringBuilder(input);
		int replacementLength = replacement.length();
		int numCharsRemoved = 0;

		Matcher matcher = characterReferencePattern.matcher(input);
		while (matcher.find()) {
			String charRef = matcher.group();
			String codepoint = matcher.group(1);

			if (isInvalidXml10CharacterReference(charRef, codepoint)) {
				// Matcher offsets refer to the untouched input. Subtracting what earlier
				// replacements removed maps them into outputBuilder. Example: in "a&#0;&#1;b" with
				// "" the second match starts at 5 in the input and at 1 in the builder, once the
				// first 4 characters are gone.
				int startIndex = matcher.start() - numCharsRemoved;
				int endIndex = matcher.end() - numCharsRemoved;
				outputBuilder.replace(startIndex, endIndex, replacement);

				numCharsRemoved += (charRef.length() - replacementLength);
			}
		}

		return outputBuilder.toString();
	}

	/**
	 * Replace any invalid XML 1.0 characters in the given string using the
	 * given replacement character.
	 * 
	 * @param input
	 *            The string containing invalid XML 1.0 characters.
	 * @param replacementChar
	 *            The character to substitute for invalid XML 1.0 characters.
	 * @return A new string consisting of the input string with all invalid XML
	 *         1.0 characters replaced with the given character.
	 */
	public static String replaceInvalidCharacters(String input,
			char replacementChar) {
		return replaceInvalidCharacters(input, String.valueOf(replacementChar));
	}

	/**
	 * Strip any invalid XML 1.0 characters from the given string.
	 * 
	 * @param input
	 *            The string containing invalid XML 1.0 characters.
	 * @return A new string consisting of the input string with all invalid XML
	 *         1.0 characters removed.
	 */
	public static String stripInvalidCharacters(String input) {
		return replaceInvalidCharacters(input, "");
	}

	private static String replaceInvalidCharacters(String input,
			String replacement) {
		// Convert to StringBuilder to avoid all the unnecessary String
		// allocations inherent to the String.replace method.
		StringBuilder outputBuilder = new StringBuilder(input);
		int replacementLength = replacement.length();

		int pointer = 0;
		while (pointer < outputBuilder.length()) {
			int codepoint = outputBuilder.codePointAt(pointer);
			if (isInvalidXml10Codepoint(codepoint)) {
				// Replacing one char is enough. Every supplementary code point is valid, so an
				// invalid code point is always a single char, including an unpaired surrogate,
				// which codePointAt returns unchanged.
				outputBuilder.replace(pointer, pointer + 1, replacement);
				// Skips past the inserted replacement so it is not examined again. With an empty
				// replacement the pointer stays put, and the char that slid into place is checked
				// next.
				pointer += replacementLength;
			} else {
				pointer += Character.charCount(codepoint);
			}
		}

		return outputBuilder.toString();
	}

	/**
	 * First, replaces any invalid XML 1.0 character references in the input
	 * string and then replaces any literal invalid XML 1.0 characters in the
	 * string using the given replacement character.
	 * 
	 * @param input
	 *            The string containing invalid XML 1.0 characters or character
	 *            references.
	 * @param replacementChar
	 *            The character to substitute for invalid XML 1.0 character
	 *            references.
	 * @return A new string consisting of the input string with all invalid XML
	 *         1.0 character references replaced with the given character.
	 */
	public static String replaceInvalidCharactersAndRefs(String input,
			char replacementChar) {
		String refsRemoved = replaceInvalidCharRefs(input, replacementChar);
		return replaceInvalidCharacters(refsRemoved, replacementChar);
	}

	/**
	 * First, removes any invalid XML 1.0 character references from the given
	 * string and then removes any literal invalid XML 1.0 characters from the
	 * given string.
	 * 
	 * @param input
	 *            The string containing invalid XML 1.0 characters or character
	 *            references.
	 * @return A new string consisting of the input string without any invalid
	 *         XML 1.0 characters or character references.
	 */
	public static String stripInvalidCharactersAndRefs(String input) {
		String refsRemoved = stripInvalidCharRefs(input);
		return stripInvalidCharacters(refsRemoved);
	}

	/**
	 * charRef is the whole match and is used only to pick the radix. codePointString is the
	 * captured digits.
	 */
	private static boolean isInvalidXml10CharacterReference(String charRef,
			String codePointString) {
		try {
			int codepoint = convertCodepointToInt(charRef, codePointString);
			return isInvalidXml10Codepoint(codepoint);
		} catch (NumberFormatException e) {
			// Impossible to know if this is a valid character reference so
			// assume that it isn't.
			return true;
		}
	}

	/**
	 * Determine whether the input string contains a codepoint that is an
	 * invalid, according to the XML 1.0 specification. Only returns true if this
	 * string contains a literal character. Any character reference is ignored.
	 * 
	 * @param input
	 *            The input string.
	 * @return true if the string contains at least one invalid XML 1.0
	 *         codepoint, excluding codepoints in the format of a character
	 *         reference; otherwise, false.
	 */
	public static boolean containsInvalidXml10Codepoint(String input) {
		int pointer = 0;
		// Advances by code points, so a surrogate pair is checked as one supplementary code point.
		// An empty string returns false.
		while (pointer < input.length()) {
			int codepoint = input.codePointAt(pointer);
			if (isInvalidXml10Codepoint(codepoint)) {
				return true;
			} else {
				pointer += Character.charCount(codepoint);
			}
		}

		return false;
	}

	/**
	 * Determine whether the given codepoint is invalid according to the XML 1.0
	 * specification.
	 * 
	 * @param codepoint
	 *            The codepoint in question.
	 * @return true if the given codepoint is invalid according to the XML 1.0
	 *         specification; otherwise, false.
	 */
	public static boolean isInvalidXml10Codepoint(int codepoint) {
		return !isValidXml10Codepoint(codepoint);
	}

	/**
	 * Determine whether the given codepoint is valid according to the XML 1.0
	 * specification. Restricted codepoints are treated as invalid as well.
	 * 
	 * @param codepoint
	 *            The codepoint in question.
	 * @return true if the given codepoint is valid according to the XML 1.0
	 *         specification and is not restricted; otherwise, false.
	 */
	public static boolean isValidXml10Codepoint(int codepoint) {
		return isStrictlyValidXml10Codepoint(codepoint)
				&& !isRestrictedXml10Codepoint(codepoint);
	}

	/**
	 * These are the ranges of the XML 1.0 Char production. Surrogates 0xD800-0xDFFF, 0xFFFE,
	 * 0xFFFF, anything above 0x10FFFF and negative values all fall outside.
	 */
	private static boolean isStrictlyValidXml10Codepoint(int codepoint) {
		return codepoint == 9 // #x9
				|| codepoint == 10 // #xA
				|| codepoint == 13 // #xD
				|| (codepoint >= 32 && codepoint <= 0xD7FF)
				|| (codepoint >= 0xE000 && codepoint <= 0xFFFD)
				|| (codepoint >= 0x10000 && codepoint <= 0x10FFFF); // supplemental
																	// characters
	}

	/**
	 * C1 control characters except 0x85 (NEL), which stays valid.
	 */
	private static boolean isRestrictedXml10Codepoint(int codepoint) {
		return (codepoint >= 0x7F && codepoint <= 0x84)
				|| (codepoint >= 0x86 && codepoint <= 0x9F);
	}

	/**
	 * Return the code point that corresponds to the given XML character
	 * reference, e.g. &amp;#xA8;.
	 * 
	 * @param charRef
	 *            The XML character reference whose code point is requested. Can
	 *            be either a hexadecimal or decimal character reference.
	 * @return The code point that corresponds to the given character reference
	 *         interpreted as a hexadecimal number for character reference
	 *         strings beginning with "&#x" or as a decimal number, otherwise.
	 * @throws IllegalArgumentException
	 *             If the given string does not match the pattern for a valid
	 *             XML character reference.
	 */
	public static int findCodePointFor(String charRef) {
		Matcher matcher = characterReferencePattern.matcher(charRef);
		if (matcher.find()) {
			String codepoint = matcher.group(1);
			return convertCodepointToInt(charRef, codepoint);
		} else {
			throw new IllegalArgumentException("The input string [" + charRef
					+ "] is not an XML character reference.");
		}
	}

	private static int convertCodepointToInt(String charRef, String codePoint) {
		int radix = findRadixFor(charRef);
		return Integer.parseInt(codePoint, radix);
	}

	private static int findRadixFor(String charRef) {
		// Only a lowercase "x" selects hex, the same form the pattern accepts.
		if (charRef.startsWith("&#x")) {
			return XmlCharRefUtils.HEXADECIMAL;
		}

		return XmlCharRefUtils.DECIMAL;
	}
}
