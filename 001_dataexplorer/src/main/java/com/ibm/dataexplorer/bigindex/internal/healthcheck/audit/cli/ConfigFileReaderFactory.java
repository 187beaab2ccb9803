/*
 * Builds a new ConfigFileReader for the given file on each call and keeps no state.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import java.io.File;

/**
 * Factory for creating {@link ConfigFileReader}s.
 */
class ConfigFileReaderFactory
{

    ConfigFileReader newConfigFileReaderFor(File file)
    {
        return new ConfigFileReader(file);
    }

}
