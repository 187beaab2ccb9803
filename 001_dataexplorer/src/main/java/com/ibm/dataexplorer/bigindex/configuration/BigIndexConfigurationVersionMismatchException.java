package com.ibm.dataexplorer.bigindex.configuration;

/**
 * A configuration was saved over another version than the one it was loaded at; the save did not happen.
 */
public class BigIndexConfigurationVersionMismatchException extends BigIndexConfigurationException {

    private static final long serialVersionUID = 1L;

    private final Integer persistentConfigurationVersion;

    /**
     * @param persistentConfigurationVersion the version currently persisted (null if none)
     * @param actualConfigurationVersion the version the rejected configuration carried
     */
    public BigIndexConfigurationVersionMismatchException(String message, Throwable cause,
            Integer persistentConfigurationVersion, Integer actualConfigurationVersion) {
        super(message + " (persisted version [" + persistentConfigurationVersion + "], configuration version ["
                + actualConfigurationVersion + "])", cause);
        this.persistentConfigurationVersion = persistentConfigurationVersion;
    }

    /** @return the version currently persisted, to retry with; null if nothing is persisted */
    public Integer getPersistentConfigurationVersion() {
        return persistentConfigurationVersion;
    }
}
