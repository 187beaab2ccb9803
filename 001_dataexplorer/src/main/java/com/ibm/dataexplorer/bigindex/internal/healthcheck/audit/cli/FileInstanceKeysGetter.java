package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import java.io.File;
import java.util.Collection;

/**
 * An {@link InstanceKeysGetter} implementation which reads instance keys from a config file.
 */
class FileInstanceKeysGetter implements InstanceKeysGetter
{
    private final AuditToolOptions options;
    private final ConfigFileReaderFactory configFileReaderFactory;

    /**
     * Creates a {@link FileInstanceKeysGetter} using the give options.
     *
     * @param options the audit tool options
     */
    FileInstanceKeysGetter(AuditToolOptions options)
    {
        this(new ConfigFileReaderFactory(), options);
    }

    /**
     * Creates a {@link FileInstanceKeysGetter} using the give options, and explicitly specifies
     * the {@link ConfigFileReaderFactory} to use.
     *
     * @param configFileReaderFactory the config file reader factory to use
     * @param options the audit tool options
     */
    FileInstanceKeysGetter(ConfigFileReaderFactory configFileReaderFactory, AuditToolOptions options)
    {
        this.configFileReaderFactory = configFileReaderFactory;
        this.options = options;
    }

    @Override
    public Collection<VelocityInstanceKey> getInstanceKeys()
    {
        // A new reader is made on every call, so each call rereads the file and returns a fresh
        // list. Reader exceptions propagate unchanged.
        File file = options.getInstanceListFile();
        ConfigFileReader configFileReader = configFileReaderFactory.newConfigFileReaderFor(file);
        return configFileReader.read();
    }

}
