// Stand-in for the maker's gelato library: operations to enqueue together, by enqueue id, in order.
package com.vivisimo.gelato.velocityapi.batch;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

public class EnqueueBatch {

    private final Map<String, Batchable> batchables = new LinkedHashMap<>();

    public void addBatchable(String enqueueId, Batchable batchable) {
        batchables.put(enqueueId, batchable);
    }

    public int size() {
        return batchables.size();
    }

    /** The operations by enqueue id, in the order they were added. */
    public Map<String, Batchable> getBatchables() {
        return Collections.unmodifiableMap(batchables);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("batchables", batchables).toString();
    }
}
