package com.ibm.dataexplorer.bigindex.configuration;

/** The configuration repository's compare-and-set failed: the stored version is not the expected one. */
public class ConfigurationVersionMismatchException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Integer persistentVersion;
    private final Integer actualVersion;

    /**
     * @param persistentVersion the version currently stored (null if none)
     * @param actualVersion the version carried by the configuration that was to be written
     */
    public ConfigurationVersionMismatchException(String message, Integer persistentVersion, Integer actualVersion) {
        super(message);
        this.persistentVersion = persistentVersion;
        this.actualVersion = actualVersion;
    }

    public Integer getPersistentVersion() {
        return persistentVersion;
    }

    public Integer getActualVersion() {
        return actualVersion;
    }
}
