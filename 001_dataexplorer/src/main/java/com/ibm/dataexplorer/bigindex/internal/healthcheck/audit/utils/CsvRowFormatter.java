/*
 * Turns an array of values into a single CSV line using opencsv's CSVWriter over an in-memory
 * StringWriter. Both writers are closed whatever happens, and errors from closing them are
 * ignored.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.utils;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.IOException;
import java.io.StringWriter;

public class CsvRowFormatter {
    /**
     * The line end given to CSVWriter; CsvFileWriter ends each row itself with println.
     */
    private static final String NO_LINE_END = "";

    public String formatRow(final String[] columnValues) {
        final String result;

        final StringWriter stringWriter = new StringWriter();
        try {
            // pass the string writer to CSVWriter, it will write to that writer.
            final CSVWriter csvWriter = new CSVWriter(stringWriter, ',', '"', '"', NO_LINE_END);
            try {
                csvWriter.writeNext(columnValues);
                result = stringWriter.toString();
            } finally {
                // The row text is already captured, so a failure while closing cannot change the
                // result and is dropped.
                try {
                    csvWriter.close();
                } catch(IOException exception) {
                    // Ignore
                }
            }
        } finally {
            try {
                stringWriter.close();
            } catch(IOException exception) {
                // Ignore
            }
        }

        return result;
    }
}
