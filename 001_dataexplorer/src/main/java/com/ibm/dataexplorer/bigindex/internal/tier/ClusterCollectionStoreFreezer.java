package com.ibm.dataexplorer.bigindex.internal.tier;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationVersionMismatchException;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.CollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataSourceReference;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.configuration.DataStores;
import com.ibm.dataexplorer.bigindex.configuration.FederatedStore;
import com.ibm.dataexplorer.bigindex.configuration.ImmutableConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.LdapStore;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import org.slf4j.Logger;

/**
 * Freeze a {@link ClusterCollectionStore}, thereby changing it to a {@link ClusterCollectionStore.Tier#COLD} tier.
 */
public class ClusterCollectionStoreFreezer {
  /** {@link org.slf4j.Logger} to use for this class. */
  private static final Logger LOGGER = LoggerUtils.getLogger(ClusterCollectionStoreFreezer.class);

  /** {@link com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider} instance to use. */
  private final BigIndexConfigurationProvider provider;
  /** {@link com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister} instance to use. */
  private final BigIndexConfigurationPersister persister;

  /**
   * Construct a new {@link ClusterCollectionStoreFreezer} instance with the supplied
   * {@link com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider} and
   * {@link com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister}.
   *
   * @param provider Supplied non-{@code null}
   *     {@link com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider} instance to use.
   * @param persister Supplied non-{@code null}
   *     {@link com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister} instance to use.
   */
  public ClusterCollectionStoreFreezer(
      BigIndexConfigurationProvider provider,
      BigIndexConfigurationPersister persister) {
    // Both collaborators are checked here, so a badly built freezer fails when it is constructed
    // instead of partway through a freeze.
    Preconditions.checkArgumentNotNull(provider, "provider");
    Preconditions.checkArgumentNotNull(persister, "persister");

    this.provider = provider;
    this.persister = persister;
  }

  /**
   * Freeze the {@link ClusterCollectionStore} with the name supplied by changing its {@link ClusterCollectionStore.Tier}
   * to {@link ClusterCollectionStore.Tier#COLD}.
   *
   * <p>Note: the save is a compare and set on the persistent version. When a
   * {@link BigIndexConfigurationVersionMismatchException} occurs, the configuration is reloaded and the save is retried
   * with its version.</p>
   *
   * @param clusterCollectionStoreName Supplied
   *     {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} name.
   */
  public void freeze(
      String clusterCollectionStoreName) {
    // The version comes from the same configuration that gets copied. The save then succeeds only
    // if nothing else was persisted in between; otherwise the persister raises a version mismatch.
    Configuration configuration = provider.loadConfiguration();
    // We need to persist the version we consulted
    Integer persistentVersion = configuration.getPersistentVersion();

    boolean versionMismatchHappened;
    do {
      // The flag is reset on every pass, so the loop ends on a successful save or on any other
      // exception. There is no retry limit: it keeps going for as long as saves hit mismatches.
      versionMismatchHappened = false;

      // The store is looked up again on every pass because a reload may have changed or removed
      // it. A missing store ends the loop with IllegalStateException.
      ClusterCollectionStore clusterCollectionStore =
          getCollectionStoreForName(configuration, clusterCollectionStoreName);

      // Freezing is idempotent. A store that is already cold, including one another writer froze
      // and a reload brought in, returns without saving.
      if (isAlreadyCold(clusterCollectionStore)) {
        LOGGER.debug("Cluster store with name[{}] is already cold!", clusterCollectionStoreName);
        return;
      }

      // This copies the store and leaves the loaded configuration untouched, so a retry starts
      // only from the reloaded one.
      ClusterCollectionStore coldStore = copyStoreAndMakeCold(clusterCollectionStore);

      Configuration configurationToPersist = copyConfigurationWithColdStore(configuration,
          persistentVersion, coldStore);

      // We now persist!
      try {
        persister.saveConfiguration(configurationToPersist);
      } catch (BigIndexConfigurationVersionMismatchException e) {
        // Retry on the configuration that is currently persisted, with its version.
        configuration = provider.forceReloadConfiguration();
        // The next save must carry the version of the configuration just reloaded, or it would
        // mismatch again.
        persistentVersion = configuration.getPersistentVersion();
        versionMismatchHappened = true;
      } catch (RuntimeException e) {
        // Only version mismatches are retried; every other runtime failure leaves the loop here
        // unchanged.
        throw e;
      }
    } while (versionMismatchHappened);
  }

  /**
   * Construct a new {@link com.ibm.dataexplorer.bigindex.configuration.Configuration} that is a copy of the supplied
   * one and with the new cold store (which is also a copy, but with the modified tier), replacing the old one. The new
   * {@link com.ibm.dataexplorer.bigindex.configuration.Configuration} is marked with {@code persistentVersion}, when
   * one is supplied.
   *
   * <p>Note: it is valid to have a persistentVersion be {@code null}.</p>
   *
   * @param configuration
   *         Supplied non-{@code null}
   *         {@link com.ibm.dataexplorer.bigindex.configuration.Configuration}.
   * @param persistentVersion
   *         Supply possibly {@code null} persistent version of the
   *         {@link com.ibm.dataexplorer.bigindex.configuration.Configuration} supplied.
   * @param clusterDataStore
   *         Supplied non-{@code null}
   *         {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} that replaces the store with the
   *         same name in the returned {@link com.ibm.dataexplorer.bigindex.configuration.Configuration}.
   * @return Newly constructed {@link com.ibm.dataexplorer.bigindex.configuration.Configuration} with an
   * updated {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore}.
   */
  private Configuration copyConfigurationWithColdStore(
      Configuration configuration,
      Integer persistentVersion,
      ClusterCollectionStore clusterDataStore) {
    // We are about to have to add back in ALL of the data stores
    DataStores dataStores = configuration.getDataStores();
    // The data stores are rebuilt from scratch. Collection, LDAP and federated stores are carried
    // over as is, then the cold copy, then the remaining cluster stores.
    DataStores.Builder copiedDataStores = new DataStores.Builder();

    for (CollectionStore wrappedDataStore : dataStores.getCollectionStores()) {
      copiedDataStores.addDataStore(wrappedDataStore);
    }
    for (LdapStore wrappedDataStore : dataStores.getLdapStores()) {
      copiedDataStores.addDataStore(wrappedDataStore);
    }
    for (FederatedStore wrappedDataStore : dataStores.getFederatedStores()) {
      copiedDataStores.addDataStore(wrappedDataStore);
    }

    // And, we want to add the modified ClusterDataStore
    copiedDataStores.addDataStore(clusterDataStore);

    for (ClusterCollectionStore wrappedDataStore : dataStores.getClusterCollectionStores()) {
      // The old store with the same name is skipped. Without this the builder would get two stores
      // with one name, the warm original and the cold copy.
      if (!wrappedDataStore.getName().equals(clusterDataStore.getName())) {
        copiedDataStores.addDataStore(wrappedDataStore);
      }
    }

    // Only the entity model, data sources, rebuilt data stores and version are put into the new
    // configuration.
    ImmutableConfiguration.Builder configBuilder = new ImmutableConfiguration.Builder();
    configBuilder.entityModel(configuration.getEntityModel());
    configBuilder.dataSources(configuration.getDataSources());
    configBuilder.dataStores(copiedDataStores.build());
    // A null version is left unset on the builder rather than passed through.
    if (persistentVersion != null) {
      configBuilder.persistentVersion(persistentVersion);
    }

    return configBuilder.build();
  }

  /**
   * Return the {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} for the supplied configuration
   * and for the collection store name supplied. If no such store exists, then an exception is thrown.
   *
   * @param configuration Supplied non-{@code null} {@link com.ibm.dataexplorer.bigindex.configuration.Configuration}
   *     object.
   * @param clusterCollectionStore Supplied
   *     {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} name.
   * @return Return the {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} for the supplied
   * configuration and for the collection store name supplied. If no such store exists, then an exception is thrown.
   */
  private ClusterCollectionStore getCollectionStoreForName(
      Configuration configuration,
      String clusterCollectionStore) {
    DataStore dataStore = configuration.getDataStores().getDataStore(clusterCollectionStore);
    // A store with this name but of another type is treated the same as no store at all.
    if (dataStore != null && dataStore instanceof ClusterCollectionStore) {
      return (ClusterCollectionStore) dataStore;
    }

    throw new IllegalStateException("No defined ClusterCollectionStore for name[" + clusterCollectionStore + "].");
  }

  /**
   * Is the supplied {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} already at the
   * {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore.Tier#COLD} level?
   *
   * @param clusterCollectionStore Supplied non-{@code null}
   *     {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} to check.
   * @return True if the supplied {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} is at the
   * {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore.Tier#COLD} level; otherwise, false.
   */
  private boolean isAlreadyCold(
      ClusterCollectionStore clusterCollectionStore) {
    // A null tier counts as not cold, so such a store gets frozen.
    ClusterCollectionStore.Tier currentTier = clusterCollectionStore.getTier();

    if (currentTier != null &&
        currentTier.equals(ClusterCollectionStore.Tier.COLD)) {
      return true;
    }

    return false;
  }

  /**
   * Return a new copy of the {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} supplied, but
   * set the tier to {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore.Tier#COLD}. This does a
   * shallow copy of the non-scalar fields; therefore, the returned
   * {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} contains references from the supplied,
   * most importantly the ones from
   * {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore#getDataSourceReferences()}.
   *
   * @param clusterCollectionStore
   *         Supplied non-{@code null}
   *         {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore} to serve as the template/base
   *         for the returned object.
   * @return Return a new copy of the {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore}
   * supplied, but set the tier to
   * {@link com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore.Tier#COLD}
   */
  private ClusterCollectionStore copyStoreAndMakeCold(
      ClusterCollectionStore clusterCollectionStore) {
    // Name, collection name and total shards go to the constructor; the tier is forced to COLD
    // whatever it was.
    ClusterCollectionStore.Builder coldClusterStoreBuilder = new ClusterCollectionStore.Builder(
        clusterCollectionStore.getName(), clusterCollectionStore.getCollectionName(),
        clusterCollectionStore.getTotalShards())
        .tier(ClusterCollectionStore.Tier.COLD);

    // The base collection and base port are copied only when set, so a null never reaches those
    // builder setters.
    if (clusterCollectionStore.getBaseCollection() != null) {
      coldClusterStoreBuilder.baseCollection(clusterCollectionStore.getBaseCollection());
    }
    // Auto namespace and replication factor are copied unconditionally.
    coldClusterStoreBuilder.autoNamespace(clusterCollectionStore.isAutoNamespace());
    coldClusterStoreBuilder.replicationFactor(clusterCollectionStore.getReplicationFactor());
    if (clusterCollectionStore.getBasePort() != null) {
      coldClusterStoreBuilder.basePort(clusterCollectionStore.getBasePort());
    }

    // The references are added one by one, so the copy holds the same reference objects as the
    // original.
    for (DataSourceReference dataSourceReference : clusterCollectionStore.getDataSourceReferences()) {
      coldClusterStoreBuilder.addDataSourceReference(dataSourceReference);
    }

    return coldClusterStoreBuilder.build();
  }
}
