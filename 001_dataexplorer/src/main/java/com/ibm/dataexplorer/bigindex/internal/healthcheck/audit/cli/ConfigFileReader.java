/*
 * Reads a CSV file whose rows hold an endpoint URL, a username and a password, and turns each data
 * row into a VelocityInstanceKey, in file order and keeping duplicates. read opens the file, wraps
 * it in a CSVReader, hands parsing to readConfigFromStream, then closes both readers and ignores
 * errors on close. A missing file becomes a ConfigFileUnreadableException, other read errors
 * become a RuntimeException, and layout problems become a ConfigFileFormatException carrying the
 * record number. Blank rows, rows whose first column starts with '#', and a header row on the
 * first record are skipped.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ConfigFileReader
{
    /**
     * A header is recognised only on this record, and an unopenable file is reported against it.
     */
    private static final int HEADER_ROW_LINE_NUMBER = 1;
    private static final String URL_COLUMN_NAME = "endpoint-url";
    private static final int URL_COLUMN_INDEX = 0;
    private static final String USERNAME_COLUMN_NAME = "username";
    private static final int USERNAME_COLUMN_INDEX = 1;
    private static final String PASSWORD_COLUMN_NAME = "password";
    private static final int PASSWORD_COLUMN_INDEX = 2;
    /**
     * Every row that is not blank and not a comment must have exactly this many columns, header
     * included.
     */
    private static final int EXPECTED_NUM_COLUMNS = 3;

    private final File configFile;

    public ConfigFileReader(File file)
    {
        Preconditions.checkArgumentNotNull(file, "file");
        this.configFile = file;
    }

    public List<VelocityInstanceKey> read()
    {
        List<VelocityInstanceKey> retval;
        FileReader fileReader = null;
        try
        {
            fileReader = new FileReader(configFile);
            CSVReader csvReader = new CSVReader(fileReader);
            try
            {
                retval = readConfigFromStream(csvReader);
            }
            catch (IOException e)
            {
                // Parse failures are wrapped unchecked, so read declares no checked exceptions.
                throw new RuntimeException(e);
            }
            finally {
                try
                {
                    csvReader.close();
                }
                catch (IOException e)
                {
                    // ignored
                }
            }
        }
        catch (FileNotFoundException e)
        {
            // Only the FileReader constructor can reach this catch, because a
            // FileNotFoundException thrown while parsing is an IOException and the inner catch
            // takes it first.
            throw new ConfigFileUnreadableException(configFile, HEADER_ROW_LINE_NUMBER, e.getMessage(), e);
        }
        finally
        {
            // Stays null when the FileReader constructor failed, so there is nothing to close.
            if (fileReader != null)
            {
                try
                {
                    fileReader.close();
                }
                catch (IOException e)
                {
                    // ignored
                }
            }
        }

        return retval;
    }

    private List<VelocityInstanceKey> readConfigFromStream(CSVReader csvReader) throws IOException
    {
        List<VelocityInstanceKey> retval = Lists.newArrayList();
        // Counts readNext calls, which include blank and comment records, so error numbers match
        // records in the file.
        int lineNumber = 0;
        String[] columns;
        while (true)
        {
            lineNumber += 1;
            columns = csvReader.readNext();
            if (columns == null)
            {
                // A file holding only a header, comments or blank rows yields no keys; for a
                // header-only file, record 1 is skipped and the error names record 2.
                if (retval.size() == 0)
                {
                    throw new ConfigFileFormatException(
                            configFile,
                            lineNumber,
                            "Empty config file.");
                }
                else
                {
                    break;
                }
            }
            else if (isBlankLineOrCommentLine(columns))
            {
                continue;
            }
            else if (columns.length != EXPECTED_NUM_COLUMNS)
            {
                // For example, a whitespace-only row " " gives one column, which is neither blank
                // nor a comment, so it fails here with "got [1]".
                throw new ConfigFileFormatException(
                        configFile,
                        lineNumber,
                        "Expected " + EXPECTED_NUM_COLUMNS + " columns, got [" + columns.length + "].");
            }

            String url = columns[URL_COLUMN_INDEX];
            String username = columns[USERNAME_COLUMN_INDEX];
            String password = columns[PASSWORD_COLUMN_INDEX];
            // The check runs after the column count, so a header with the wrong number of columns
            // fails, and a header row on any later record is kept as data.
            if (isHeaderRow(lineNumber, url, username, password))
            {
                continue;
            }

            VelocityInstanceKey velocityInstanceKey = new VelocityInstanceKey(
                    url,
                    username,
                    password);
            retval.add(velocityInstanceKey);
        }

        return retval;
    }

    private boolean isHeaderRow(int lineNumber, String url, String username, String password)
    {
        return lineNumber == HEADER_ROW_LINE_NUMBER
                && url.equals(URL_COLUMN_NAME)
                && username.equals(USERNAME_COLUMN_NAME)
                && password.equals(PASSWORD_COLUMN_NAME);
    }

    private boolean isBlankLineOrCommentLine(String[] columns)
    {
        if (columns.length == 0)
        {
            return true;
        }
        else
        {
            String col0 = columns[0];
            // The equals test comes first so that charAt(0) never runs on an empty string; a
            // leading space before '#' makes the row data, not a comment.
            return col0.equals("") || col0.charAt(0) == '#';
        }
    }
}
