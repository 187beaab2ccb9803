// Stand-in for the maker's gelato library: the failure to read a binary data stream.
package com.vivisimo.gelato.velocityapi.batch;

public class VelocityBinaryStreamException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public VelocityBinaryStreamException(String message, Throwable cause) {
        super(message, cause);
    }
}
