package com.ibm.dataexplorer.bigindex.configuration;

/** The parts of a configuration do not meet, e.g. a name refers to nothing or is used twice. */
public class InconsistentModelException extends BigIndexConfigurationException {

    private static final long serialVersionUID = 1L;

    public InconsistentModelException(String message) {
        super(message);
    }
}
