package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.vivisimo.gelato.velocityapi.utils.NumberGenerationStrategy;

/**
 * Implementation of {@link NumberGenerationStrategy} that will always return the same value.
 */
public class ConstantNumberGenerationStrategy implements NumberGenerationStrategy {

    private final long value;
    
    /**
     * Creates a new instance of this class.
     * 
     * @param value     the value to return
     */
    public ConstantNumberGenerationStrategy(long value) {
        this.value = value;
    }
    
    /**
     * The position is ignored. Every position yields the value given at construction, for example
     * 7 for positions 0, 1 and 2.
     */
    @Override
    public long generateValueInSequence(int positionInSequence) {
        return this.value;
    }
    
}
