/*
 * Maps external size options to an internal unit: null options mean COUNT and each of the four
 * byte-based units means BYTES, with scaling left to IndexerRequestSizeExtractor.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue;

import com.ibm.dataexplorer.bigindex.ingestion.IndexerDataSizeOptions;

public enum InternalIndexerRequestUnit {
    BYTES, COUNT;

    public static InternalIndexerRequestUnit extractIndexerRequestUnit(IndexerDataSizeOptions dataSizeOptions) {
        if (dataSizeOptions == null) {
            return COUNT;
        }

        switch (dataSizeOptions.getDataSizeUnit()) {
        case BYTES:
            return BYTES;
        case KILOBYTES:
            return BYTES;
        case MEGABYTES:
            return BYTES;
        case GIGABYTES:
            return BYTES;
        // Any other unit value is rejected with IllegalArgumentException.
        default: {
            throw new IllegalArgumentException("Unknown size unit type encountered.");
        }
        }
    }
}
