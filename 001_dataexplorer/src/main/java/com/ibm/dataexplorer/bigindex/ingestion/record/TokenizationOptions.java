/*
 * Holds language-specific tokenization settings: an ordered list of stemmer names plus sets of
 * word characters and symbol characters. The nested Builder collects values into a mutable list
 * and hash sets. It refuses to build when all three are empty, and otherwise passes itself to the
 * private constructor, which copies each into a Guava immutable collection. Repeated stemmers are
 * kept in order, while repeated characters collapse into one set entry.
 */
package com.ibm.dataexplorer.bigindex.ingestion.record;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Language Specific Tokenization (LST) options.
 * <p/>
 * This class is immutable and thread safe.
 * 
 */
public class TokenizationOptions {

	/**
	 * A list, so stemmer order and repeats are preserved and both count in equals.
	 */
	private final List<String> stemmers;
	private final Set<Character> wordChars;
	private final Set<Character> symbolChars;

	private TokenizationOptions(final Builder builder) {

		this.stemmers = ImmutableList.copyOf(builder.stemmers);
		// Set iteration order here follows the source hash set and is unspecified, but set
		// equality ignores order, so equals is unaffected.
		this.wordChars = ImmutableSet.copyOf(builder.wordChars);
		this.symbolChars = ImmutableSet.copyOf(builder.symbolChars);
	}

	/**
	 * Builder object for {@link TokenizationOptions}.
	 * <p/>
	 * At least one of the stemmers, word-chars, or symbol-chars must be set.
	 * <p/>
	 * This class is not immutable nor is it thread safe.
	 * 
	 */
	public static class Builder {

		private final List<String> stemmers = Lists.newArrayList();
		private final Set<Character> wordChars = Sets.newHashSet();
		private final Set<Character> symbolChars = Sets.newHashSet();

		public Builder() {

		}

		public Builder addStemmer(final String stemmer) {

			checkArgumentNotNull(stemmer, "stemmer");
			this.stemmers.add(stemmer);
			return this;
		}

		public Builder addWordChar(final Character wordChar) {

			checkArgumentNotNull(wordChar, "wordChar");
			// Adding the same character again leaves the set unchanged.
			this.wordChars.add(wordChar);
			return this;
		}

		public Builder addSymbolChar(final Character symbolChar) {

			checkArgumentNotNull(symbolChar, "symbolChar");

			this.symbolChars.add(symbolChar);

			return this;
		}

		public TokenizationOptions build() {

			// Enforces that at least one collection is non-empty: a builder given only
			// addWordChar('-') builds, while a fresh builder throws IllegalStateException.
			if (this.stemmers.isEmpty() && this.wordChars.isEmpty() && this.symbolChars.isEmpty()) {
				throw new IllegalStateException("stemmers, word-chars, or symbol-chars are required.");
			}

			return new TokenizationOptions(this);
		}
	}

	public List<String> getStemmers() {

		return stemmers;
	}

	public Set<Character> getWordChars() {

		return wordChars;
	}

	public Set<Character> getSymbolChars() {

		return symbolChars;
	}

	@Override
	public int hashCode() {

		return new HashCodeBuilder()
				.append(this.stemmers)
				.append(this.wordChars)
				.append(this.symbolChars).toHashCode();
	}

	@Override
	public String toString() {

		return new ToStringBuilder(this)
				.append("stemmer", this.stemmers)
				.append("wordChars", this.wordChars)
				.append("symbolChars", this.symbolChars).toString();
	}

	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TokenizationOptions other = (TokenizationOptions) obj;

		return new EqualsBuilder().append(this.stemmers, other.stemmers)
				.append(this.wordChars, other.wordChars)
				.append(this.symbolChars, other.symbolChars)
				.isEquals();
	}
}
