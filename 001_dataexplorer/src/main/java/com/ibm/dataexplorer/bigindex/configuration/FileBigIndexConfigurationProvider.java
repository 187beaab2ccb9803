package com.ibm.dataexplorer.bigindex.configuration;

import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.File;

/** Reads the configuration from an XML file; the first reading is kept until a forced reload. */
public class FileBigIndexConfigurationProvider implements BigIndexConfigurationProvider {

    private final File file;
    private volatile Configuration configuration;

    public FileBigIndexConfigurationProvider(File file) {
        Preconditions.checkArgumentNotNull(file, "file");

        this.file = file;
    }

    @Override
    public Configuration loadConfiguration() {
        Configuration loaded = configuration;
        return loaded != null ? loaded : forceReloadConfiguration();
    }

    /**
     * @throws BigIndexConfigurationException if the file cannot be read or holds no configuration
     * @throws InconsistentModelException if the parts of the configuration do not meet
     */
    @Override
    public Configuration forceReloadConfiguration() {
        try {
            configuration = new ConfigurationFromXml().toImmutableConfiguration(
                    XmlUtils.newDocument(file).getDocumentElement());
        } catch (XmlUtils.SAXRuntimeException | XmlUtils.IORuntimeException e) {
            throw new BigIndexConfigurationException("Unable to read the configuration file [" + file + "].",
                    e.getCause());
        }
        return configuration;
    }
}
