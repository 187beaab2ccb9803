// Stand-in for the maker's gelato library: an operation on one document that an enqueue batch carries.
package com.vivisimo.gelato.velocityapi.batch;

public interface Batchable {

    /** The key of the document operated on. */
    String getVseKey();
}
