// Stand-in for the maker's gelato library: the status of a collection's index (engine response data).
package com.vivisimo.gelato.stubs;

public class VseIndexStatus {

    private long nDocs;

    /** The number of documents in the index. */
    public long getNDocs() {
        return nDocs;
    }

    public void setNDocs(long nDocs) {
        this.nDocs = nDocs;
    }
}
