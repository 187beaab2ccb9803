/*
 * Read-only view of stemmer names and word and symbol character sets for tokenizing.
 */
package com.ibm.dataexplorer.bigindex.ingestion.schema;

import java.util.List;
import java.util.Set;

public interface TokenizationDefinition {

	public List<String> getStemmers();

	public Set<Character> getWordChars();

	public Set<Character> getSymbolChars();

}
