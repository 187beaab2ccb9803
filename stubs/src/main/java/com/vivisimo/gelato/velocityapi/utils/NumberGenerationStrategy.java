// Stand-in for the maker's gelato library: a sequence of numbers, e.g. the waits between retries.
package com.vivisimo.gelato.velocityapi.utils;

public interface NumberGenerationStrategy {

    long generateValueInSequence(int positionInSequence);
}
