// Stand-in for the maker's gelato library: the waits between the attempts of a retried engine call. The stand-in
// engine answers at once, so nothing waits on it.
package com.vivisimo.gelato.velocityapi.utils;

public class SleepStrategy {

    public SleepStrategy(NumberGenerationStrategy strategy) {
    }
}
