// Stand-in for the maker's gelato library: the engine has no collection of the name addressed.
package com.vivisimo.gelato.velocityapi;

public class VelocityCollectionDoesNotExistException extends VelocityException {

    private static final long serialVersionUID = 1L;

    public VelocityCollectionDoesNotExistException(String message) {
        super(message);
    }
}
