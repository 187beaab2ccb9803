/*
 * Turns a request's size options into an internal size and unit: without options the caller's
 * requestSize is kept as an item count, otherwise the options' own size is converted to bytes and
 * requestSize is ignored.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerDataSizeOptions;

public class IndexerRequestSizeExtractor {
    private static final long KILOBYTES_TO_BYTES = 1024;
    private static final long MEGABYTES_TO_BYTES = KILOBYTES_TO_BYTES * KILOBYTES_TO_BYTES;
    private static final long GIGABYTES_TO_BYTES = KILOBYTES_TO_BYTES * MEGABYTES_TO_BYTES;

    public IndexerRequestSizeExtractor() {
    }

    public InternalIndexerRequestSizeAndUnit extractIndexerRequestSizeAndUnit(long requestSize,
            IndexerDataSizeOptions dataSizeOptions) {
        InternalIndexerRequestUnit internalUnit = InternalIndexerRequestUnit.extractIndexerRequestUnit(dataSizeOptions);

        // Null options reach here with internalUnit already COUNT; the size must still be at least
        // 1 or the result's constructor throws.
        if (dataSizeOptions == null) {
            // no size options given, so just use the count unit
            return new InternalIndexerRequestSizeAndUnit(InternalIndexerRequestUnit.COUNT, requestSize);
        }

        // Each larger unit multiplies by another 1024; for example 5 MEGABYTES becomes 5 * 1048576
        // = 5242880 bytes, and 2 GIGABYTES becomes 2147483648.
        switch (dataSizeOptions.getDataSizeUnit()) {
        case BYTES:
            return new InternalIndexerRequestSizeAndUnit(internalUnit, dataSizeOptions.getDataSize());
        case KILOBYTES:
            return new InternalIndexerRequestSizeAndUnit(internalUnit,
                    dataSizeOptions.getDataSize() * KILOBYTES_TO_BYTES);
        case MEGABYTES:
            return new InternalIndexerRequestSizeAndUnit(internalUnit,
                    dataSizeOptions.getDataSize() * MEGABYTES_TO_BYTES);
        case GIGABYTES:
            return new InternalIndexerRequestSizeAndUnit(internalUnit,
                    dataSizeOptions.getDataSize() * GIGABYTES_TO_BYTES);
        default: {
            throw new IllegalArgumentException("Unknown size unit type encountered.");
        }
        }
    }

}
