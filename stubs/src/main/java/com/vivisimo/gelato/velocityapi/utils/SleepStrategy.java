// Stand-in for the maker's gelato library: sleeps between the attempts of a retried engine call.
package com.vivisimo.gelato.velocityapi.utils;

public class SleepStrategy {

    private final NumberGenerationStrategy strategy;

    public SleepStrategy(NumberGenerationStrategy strategy) {
        this.strategy = strategy;
    }

    public long getSleepTimeInMs(int attempt) {
        return strategy.generateValueInSequence(attempt);
    }

    public void sleep(int attempt) throws InterruptedException {
        Thread.sleep(getSleepTimeInMs(attempt));
    }
}
