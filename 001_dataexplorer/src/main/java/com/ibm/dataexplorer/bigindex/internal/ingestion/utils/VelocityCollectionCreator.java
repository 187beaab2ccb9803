/*
 * Looks up a named data store in a Configuration and builds a VelocityCollection for it when it is
 * a ClusterCollectionStore. Both overloads check their arguments and resolve the store by name.
 * They then hand the store and configuration to ClusterCollectionStoreVelocityCollectionCreator;
 * the second overload also passes a sleep strategy and retry limit through.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.utils;

import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.configuration.InconsistentModelException;
import com.vivisimo.gelato.entity.model.ClusterCollectionStoreVelocityCollectionCreator;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;
import com.vivisimo.gelato.velocityapi.utils.SleepStrategy;

/**
 * Holds no fields, so one instance can serve any number of calls.
 */
public class VelocityCollectionCreator {
  public VelocityCollection createCollection(
      String clusterCollectionName,
      Configuration configuration) {
    Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");
    Preconditions.checkArgumentNotNull(configuration, "configuration");


    DataStore dataStore = configuration.getDataStores().getDataStore(clusterCollectionName);

    // An unknown name and a store of another type both end in the same exception, so callers
    // cannot tell them apart.
    if (dataStore == null || !(dataStore instanceof ClusterCollectionStore)) {
      throw new InconsistentModelException("No cluster store found for name[" +
          clusterCollectionName + "].");
    }

    ClusterCollectionStoreVelocityCollectionCreator
        clusterCollectionStoreVelocityCollectionCreator =
            new ClusterCollectionStoreVelocityCollectionCreator((ClusterCollectionStore) dataStore, configuration);

    return clusterCollectionStoreVelocityCollectionCreator.createVelocityCollection();
  }

  public VelocityCollection createCollection(
      String clusterCollectionName,
      Configuration configuration,
      SleepStrategy sleepStrategy,
      int maxRetries) {
    Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");
    Preconditions.checkArgumentNotNull(configuration, "configuration");
    Preconditions.checkArgumentNotNull(sleepStrategy, "sleepStrategy");
    // Zero or negative retry counts are rejected before any lookup, so the creator always gets at
    // least one attempt.
    Preconditions.checkArgumentIsAtLeast(maxRetries, 1, "maxRetries");

    DataStore dataStore = configuration.getDataStores().getDataStore(clusterCollectionName);

    if (dataStore == null || !(dataStore instanceof ClusterCollectionStore)) {
      throw new InconsistentModelException("No cluster store found for name[" +
          clusterCollectionName + "].");
    }

    ClusterCollectionStoreVelocityCollectionCreator
        clusterCollectionStoreVelocityCollectionCreator =
            new ClusterCollectionStoreVelocityCollectionCreator((ClusterCollectionStore) dataStore, configuration);

    // Retries and waits between them are left to the creator; this method only supplies the
    // limits.
    return clusterCollectionStoreVelocityCollectionCreator.createVelocityCollection(sleepStrategy, maxRetries);
  }


}
