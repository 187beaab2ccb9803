// Stand-in for the maker's gelato library: the binary content of a document cannot be read.
package com.vivisimo.gelato.velocityapi.batch;

public class VelocityBinaryStreamException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public VelocityBinaryStreamException(String message, Throwable cause) {
        super(message, cause);
    }
}
