// Stand-in for the maker's gelato library: an unchecked failure of a Data Explorer Engine call.
package com.vivisimo.gelato.velocityapi;

public class VelocityException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public VelocityException(String message) {
        super(message);
    }

    public VelocityException(String message, Throwable cause) {
        super(message, cause);
    }
}
