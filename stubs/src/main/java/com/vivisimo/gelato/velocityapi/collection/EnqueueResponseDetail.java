// Stand-in for the maker's gelato library: the outcome of one enqueued operation.
package com.vivisimo.gelato.velocityapi.collection;

import com.vivisimo.gelato.velocityapi.VelocityException;

import org.apache.commons.lang.builder.ToStringBuilder;

public class EnqueueResponseDetail {

    public enum Status {
        SUCCESS,
        /** A delete of a document that does not exist. */
        DELETE_NON_EXISTENT,
        FAILURE
    }

    private final String enqueueId;
    private final Status status;
    private final VelocityException velocityException;
    private final Object operation;

    public EnqueueResponseDetail(String enqueueId, Status status, VelocityException velocityException,
            Object operation) {
        this.enqueueId = enqueueId;
        this.status = status;
        this.velocityException = velocityException;
        this.operation = operation;
    }

    public String getEnqueueId() {
        return enqueueId;
    }

    public Status getStatus() {
        return status;
    }

    /** Why it failed, or null. */
    public VelocityException getVelocityException() {
        return velocityException;
    }

    public Object getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("enqueueId", enqueueId).append("status", status)
                .append("velocityException", velocityException).append("operation", operation).toString();
    }
}
