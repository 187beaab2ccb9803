/*
 * Holds a field's engine tokenization settings as read-only copies taken at construction, so later
 * changes to the caller's collections do not reach it.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/** How the Data Explorer Engine tokenizes a field: its stemmers, word characters and symbol characters. */
public final class DataExplorerEngineTokenizationDefinition {

    private final List<String> stemmers;
    private final Set<Character> wordChars;
    private final Set<Character> symbolChars;

    DataExplorerEngineTokenizationDefinition(List<String> stemmers, Collection<Character> wordChars,
            Collection<Character> symbolChars) {
        // Stemmers stay a list, keeping their given order and any repeats; the character
        // collections become sets, so a character given twice is kept once, in its first position.
        this.stemmers = ImmutableList.copyOf(stemmers);
        this.wordChars = ImmutableSet.copyOf(wordChars);
        this.symbolChars = ImmutableSet.copyOf(symbolChars);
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
    public String toString() {
        return new ToStringBuilder(this).append("stemmers", stemmers).append("wordChars", wordChars)
                .append("symbolChars", symbolChars).toString();
    }
}
