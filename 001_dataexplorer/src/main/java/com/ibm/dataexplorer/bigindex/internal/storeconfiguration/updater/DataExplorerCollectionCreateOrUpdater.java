package com.ibm.dataexplorer.bigindex.internal.storeconfiguration.updater;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigindex.storeconfiguration.BigIndexDataStoreConfigurationException;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

import org.w3c.dom.Element;

/**
 * Creates or updates new or existing configurations in Data Explorer.
 * 
 *
 */
public class DataExplorerCollectionCreateOrUpdater {
  private final DestinationMapper mapper;

  public DataExplorerCollectionCreateOrUpdater(DestinationMapper mapper) {
    Preconditions.checkArgumentNotNull(mapper, "mapper");
    this.mapper = mapper;
  }

  /**
   * Creates or updates the store configuration for the shadow collection.
   * 
   * @param storeConfiguration Configuration to create or update
   */
  public void createOrUpdateStoreConfiguration(
      DataExplorerStoreConfiguration storeConfiguration) {
    Preconditions.checkArgumentNotNull(storeConfiguration, "storeConfiguration");
    // The store name selects the shadow collection through the mapper.
    String storeName        = storeConfiguration.getStoreName();
    Element storeConfigurationElement = storeConfiguration.getConfiguration();

    try {
      // Get connection to shadow collection and create the new configuration
      VelocityCollection velocityCollection =
          this.mapper.getVelocityCollectionForClusterCollection(storeName);
      velocityCollection.createOrUpdateVseCollectionConfiguration(storeConfigurationElement);
    }
    catch (Exception e) {
      throw new BigIndexDataStoreConfigurationException("Unable to create or update collection configuration for store["
          + storeName + "]", e);
    }
  }
}
