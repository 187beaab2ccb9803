// Stand-in for the maker's gelato library: the engine does not offer the API function called.
package com.vivisimo.gelato.velocityapi;

public class VelocityApiFunctionUnknownException extends VelocityException {

    private static final long serialVersionUID = 1L;

    private final String functionName;

    public VelocityApiFunctionUnknownException(String functionName) {
        super("Unknown API function [" + functionName + "].");
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }
}
