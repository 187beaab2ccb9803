package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import java.io.File;

/**
 * Marks a line with an illegal format. main reports it through its ConfigFileException handler
 * with file and line.
 */
public class ConfigFileFormatException extends ConfigFileException {

	private static final long serialVersionUID = 1L;

	/**
     * Constructs an exception that identifies a line that has an illegal
     * format.
     *
     * @param file identifies the file that contains the error
     * @param lineNumber identifies the line that is in error; the
     *        first line is number 1.
     * @param message describes the error.
     */
    public ConfigFileFormatException(File file, int lineNumber, String message) {
        super(file, lineNumber, message);
    }


}
