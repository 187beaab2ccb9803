/*
 * Serializes a configuration to XML and overwrites the target file with it in UTF-8, turning write
 * failures into BigIndexConfigurationException.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.ibm.dataexplorer.xml.XmlUtils;
import com.ibm.dataexplorer.xml.XmlUtils.PrettyPrintMode;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/** Writes the configuration to an XML file, replacing the file; no versions are kept. */
public class FileBigIndexConfigurationPersister implements BigIndexConfigurationPersister {

    private final File file;

    public FileBigIndexConfigurationPersister(File file) {
        Preconditions.checkArgumentNotNull(file, "file");

        this.file = file;
    }

    /** @throws BigIndexConfigurationException if the file cannot be written */
    @Override
    public void saveConfiguration(Configuration configuration) {
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        // The two-space indented XML is produced first. Its own preamble is then stripped so the
        // file starts with exactly one declaration naming UTF-8, the same charset used to write
        // the bytes, and ends with a newline.
        String xml = XmlUtils.nodeToString(new ConfigurationToXml().toXml(configuration),
                PrettyPrintMode.INDENT_TWO_SPACES);
        try {
            FileUtils.writeStringToFile(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + XmlUtils.stripXmlPreamble(xml) + "\n", StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException is kept as the cause, and the message names the file.
            throw new BigIndexConfigurationException("Unable to write the configuration file [" + file + "].", e);
        }
    }
}
