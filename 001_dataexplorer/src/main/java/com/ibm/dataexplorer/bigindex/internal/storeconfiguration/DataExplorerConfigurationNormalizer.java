/*
 * Produces a copy of a store configuration with its mirror settings removed, leaving the caller's
 * configuration untouched: normalize deep-copies the XML element, runs a mirror remover over the
 * copy, and wraps the result with the original store name.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.DeepCopy;
import com.vivisimo.gelato.velocityapi.CollectionConfigurationRemover;

import org.w3c.dom.Element;

/**
 * Normalizes a DataExplorer store configuration by removing the mirroring information from a copy
 * of it.
 *
 */
public class DataExplorerConfigurationNormalizer { 
  
  public DataExplorerStoreConfiguration normalize(DataExplorerStoreConfiguration configuration) {
    // Copying first keeps the remover from editing the input configuration in place.
    Element copiedConfiguration = (Element)DeepCopy.copy(configuration.getConfiguration());
    removeMirroringInformation(copiedConfiguration);
    return new DataExplorerStoreConfiguration.Builder(
        configuration.getStoreName(), copiedConfiguration)
        .build();
  }

  private void removeMirroringInformation(Element configuration) {
    CollectionConfigurationRemover ccr = new CollectionConfigurationRemover();
    ccr.mirrors(true);
    ccr.applyToConfiguration(configuration);
  }
}
