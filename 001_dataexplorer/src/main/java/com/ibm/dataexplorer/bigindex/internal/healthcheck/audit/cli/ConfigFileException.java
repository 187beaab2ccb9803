package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.vivisimo.gelato.utils.Preconditions;

import java.io.File;

/**
 * Unchecked exception naming a config file and a 1-based line. main catches it, and any subclass,
 * and prints the message, line number and absolute path.
 */
public class ConfigFileException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private final File file;
    private final int lineNumber;

    /**
     * Constructs an exception that identifies a config file line
     * that has an illegal format.
     * @param file identifies the config file that contains the error
     * @param lineNumber identifies the line that is in error; the
     *        first line is number 1.
     * @param message describes the error.
     */
    public ConfigFileException(File file, int lineNumber, String message) {
        super(message);
        Preconditions.checkArgumentNotNull(file, "file");
        Preconditions.checkArgumentIsAtLeast(lineNumber, 1, "lineNumber");
        Preconditions.checkArgumentNotBlank(message, "message");
        this.file = file;
        this.lineNumber = lineNumber;
    }

    /**
     * Constructs an exception that identifies a config file line
     * that has an illegal format.
     * @param file identifies the config file that contains the error
     * @param lineNumber identifies the line that is in error; the
     *        first line is number 1.
     * @param message describes the error.
     * @param cause is the exception that occurred.
     */
    public ConfigFileException(File file, int lineNumber, String message,
                        Throwable cause) {
        super(message, cause);
        Preconditions.checkArgumentNotNull(file, "file");
        Preconditions.checkArgumentIsAtLeast(lineNumber, 1, "lineNumber");
        Preconditions.checkArgumentNotBlank(message, "message");
        // In this overload the cause must be non-null. Use the other constructor when there is
        // none.
        Preconditions.checkArgumentNotNull(cause, "cause");
        this.file = file;
        this.lineNumber = lineNumber;
    }

    /**
     * @return the config file that has the error
     */
    public File getFile() {
        return this.file;
    }

    /**
     * @return the line number that has the error; the first line
     *         is line number 1.
     */
    public int getLineNumber() {
        return this.lineNumber;
    }

}
