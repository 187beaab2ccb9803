// Stand-in for the maker's gelato library: stored bytes that are no value.
package com.vivisimo.gelato.persistence;

public class SerializationException extends RuntimeException {

    public SerializationException(Throwable cause) {
        super(cause);
    }
}
