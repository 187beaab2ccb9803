/*
 * Looks up a store's current collection configuration by mapping the store name to its Velocity
 * collection through the DestinationMapper, then wrapping the returned XML element together with
 * that same name.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigindex.storeconfiguration.BigIndexDataStoreConfigurationException;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;

import org.w3c.dom.Element;

public class DataExplorerStoreConfigurationGetter {

  private final DestinationMapper destinationMapper;
  
  public DataExplorerStoreConfigurationGetter(DestinationMapper destinationMapper) {
    Preconditions.checkArgumentNotNull(destinationMapper, "destinationMapper");
    this.destinationMapper = destinationMapper;
  }
  
  public DataExplorerStoreConfiguration getStoreConfiguration(String storeName) {
    Preconditions.checkArgumentNotBlank(storeName, "storeName");
    try {
      VelocityCollection velocityCollection = destinationMapper
          .getVelocityCollectionForClusterCollection(storeName);  
      Element storeConfiguration = velocityCollection.getCollectionConfiguration();
      return new DataExplorerStoreConfiguration.Builder(
          storeName, storeConfiguration).build();
    } catch (Exception e) {
      throw new BigIndexDataStoreConfigurationException(
          "Unable to find collection configuration for store[" + storeName + "]", e);
    }
  }
}
