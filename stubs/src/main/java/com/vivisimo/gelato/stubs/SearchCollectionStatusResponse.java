// Stand-in for the maker's gelato library: the status of a search collection (engine response data).
package com.vivisimo.gelato.stubs;

public class SearchCollectionStatusResponse {

    private VseStatus vseStatus;

    public VseStatus getVseStatus() {
        return vseStatus;
    }

    public void setVseStatus(VseStatus vseStatus) {
        this.vseStatus = vseStatus;
    }
}
