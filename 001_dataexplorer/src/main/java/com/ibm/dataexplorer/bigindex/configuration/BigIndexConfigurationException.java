package com.ibm.dataexplorer.bigindex.configuration;

/** The BigIndex configuration could not be read, written or used. */
public class BigIndexConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BigIndexConfigurationException(String message) {
        super(message);
    }

    public BigIndexConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
