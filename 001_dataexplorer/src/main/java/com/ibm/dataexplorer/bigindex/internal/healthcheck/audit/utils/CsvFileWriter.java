/*
 * Writes CSV text to a PrintStream under a fixed, ordered set of unique column names. The
 * constructor maps each name to its position. begin() prints the header row and returns a
 * RowBuilder that fills one row's cells by column name. Each call to printAndBeginNextRow prints
 * that row and clears it for reuse. CsvRowFormatter does the quoting of every row, header
 * included.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.utils;

import com.google.common.collect.Maps;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.PrintStream;
import java.util.Map;

public class CsvFileWriter {
    private final String[] columnNames;
    /**
     * Maps each column name to its index in columnNames, so RowBuilder.add can place a value by
     * name; for ["host","status"] it holds host→0 and status→1.
     */
    private final Map<String, Integer> columnPositions;
    private final PrintStream printStream;
    private final CsvRowFormatter csvRowFormatter;

    public CsvFileWriter(final PrintStream printStream, final String[] columnNames) {
        this(printStream, columnNames, new CsvRowFormatter());
    }

    /**
     * Rejects a null stream or an empty columnNames array, and throws IllegalArgumentException if
     * a name repeats.
     */
    public CsvFileWriter(final PrintStream printStream, final String[] columnNames, final CsvRowFormatter csvRowFormatter) {
        Preconditions.checkArgumentNotNull(printStream, "printStream");
        Preconditions.checkArrayArgumentNotEmpty(columnNames, "columnNames");

        this.columnNames = columnNames;
        this.columnPositions = Maps.newHashMap();
        this.printStream = printStream;
        this.csvRowFormatter = csvRowFormatter;

        for(int i = 0; i < columnNames.length; i++) {
            final String columnName = columnNames[i];
            // A name already in the map means it appeared earlier in the array, so {"a","b","a"}
            // fails when it reaches index 2.
            if(this.columnPositions.get(columnName) != null) {
                throw new IllegalArgumentException("Duplicate column name, [" + columnName + "].");
            }

            this.columnPositions.put(columnName, i);
        }
    }

    /**
     * Each call prints the header again and returns a fresh builder, so calling it twice writes
     * two header rows into the same stream.
     */
    public RowBuilder begin() {
        writeHeaderRow();
        return new RowBuilder(this.columnPositions, this.printStream, this.csvRowFormatter);
    }

    private void writeHeaderRow() {
        final String headerRow = this.csvRowFormatter.formatRow(this.columnNames);
        this.printStream.println(headerRow);
    }

    /**
     * Inner class: it reads CsvFileWriter.this.columnNames to size its cell array, so it only
     * exists for a given writer.
     */
    public class RowBuilder {
        private final Map<String, Integer> columnPositions;
        /**
         * One cell per column, in header order; a cell never set since the last print is written
         * as an empty value.
         */
        private final String[] columnValues;
        private final PrintStream printStream;
        private final CsvRowFormatter csvRowFormatter;

        private RowBuilder(final Map<String, Integer> columnPositions, final PrintStream printStream, final CsvRowFormatter csvRowFormatter) {
            this.columnPositions = columnPositions;
            this.columnValues = new String[CsvFileWriter.this.columnNames.length];
            this.printStream = printStream;
            this.csvRowFormatter = csvRowFormatter;

            this.clearRow();
        }

        /**
         * Adding the same column twice before printing keeps only the last value; an unknown name
         * throws IllegalArgumentException and leaves the row unchanged.
         */
        public RowBuilder add(final String columnName, final Object columnValue) {
            Preconditions.checkArgumentNotNull(columnName, "columnName");
            final Integer position = this.columnPositions.get(columnName);
            if(position == null) {
                throw new IllegalArgumentException("Unknown column name, [" + columnName + "].");
            }
            this.columnValues[position.intValue()] = stringifyValue(columnValue);

            return this;
        }

        /**
         * Cells still pending when the caller stops are never written, so the last row needs this
         * call too; the returned builder is the same instance.
         */
        public RowBuilder printAndBeginNextRow() {
            final String rowText = this.csvRowFormatter.formatRow(this.columnValues);
            this.printStream.println(rowText);

            this.clearRow();

            return this;
        }

        private void clearRow() {
            for(int i = 0; i < this.columnValues.length; i++) {
                this.columnValues[i] = "";
            }
        }
    }

    /**
     * A null value becomes an empty cell rather than the text "null".
     */
    private static String stringifyValue(final Object value) {
        if(value == null) {
            return "";
        }

        return value.toString();
    }
}
