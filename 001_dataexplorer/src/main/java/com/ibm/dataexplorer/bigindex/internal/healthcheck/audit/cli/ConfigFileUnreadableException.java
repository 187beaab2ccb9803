/*
 * Signals that a config file could not be opened and passes the file, line number, message and
 * cause to ConfigFileException.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import java.io.File;

public class ConfigFileUnreadableException extends ConfigFileException
{

    private static final long serialVersionUID = 1L;

    public ConfigFileUnreadableException(File file, int lineNumber, String message, Throwable cause)
    {
        super(file, lineNumber, message, cause);
    }
}
