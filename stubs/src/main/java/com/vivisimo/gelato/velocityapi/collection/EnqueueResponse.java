// Stand-in for the maker's gelato library: the outcome of an enqueued batch, one detail per enqueue id.
package com.vivisimo.gelato.velocityapi.collection;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class EnqueueResponse {

    private final List<EnqueueResponseDetail> details;

    public EnqueueResponse(List<EnqueueResponseDetail> details) {
        this.details = ImmutableList.copyOf(details);
    }

    public List<EnqueueResponseDetail> getDetails() {
        return details;
    }
}
