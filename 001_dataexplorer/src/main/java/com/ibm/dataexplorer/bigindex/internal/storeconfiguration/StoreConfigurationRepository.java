/*
 * Persists one store's XML configuration in ZooKeeper, in a child node named config under
 * /data-stores/<storeName>, and keeps in-memory copies of the values it observes. The constructor
 * connects a Curator client factory, opens a key-value store at that path with ElementSerializer,
 * and registers an inner Listener whose callbacks fill storeConfigurations with cloned elements.
 * load reads the node back and wraps it with the store name. save checks that the name matches,
 * writes the node and then performs a sync. close releases the store and then the client factory.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.google.common.base.Preconditions;
import com.ibm.dataexplorer.bigindex.storeconfiguration.DataExplorerStoreConfiguration;
import com.vivisimo.gelato.persistence.BasePersistentKeyValueStore;
import com.vivisimo.gelato.persistence.PersistentKeyValueStore;
import com.vivisimo.gelato.persistence.PersistentKeyValueStoreKey;
import com.vivisimo.gelato.persistence.PersistentKeyValueStoreListener;
import com.vivisimo.gelato.persistence.StringPersistentKey;
import com.vivisimo.gelato.persistence.curator.CuratorClient;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.persistence.curator.CuratorPersisterPath;

import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class StoreConfigurationRepository implements BasePersistentKeyValueStore<Element> {

  public static final String STORE_PATH = "/data-stores";
  private static final String STORE_CONFIGURATION_NODE = "config";

  private final ElementSerializer serializer = new ElementSerializer();
  private final String storeName;
  private final StringPersistentKey pathToElement;
  private final CuratorClientFactory curatorClientFactory;
  private final PersistentKeyValueStore<Element> persistentStore;


  /**
   * Filled and emptied only by the Listener callbacks, and keyed by each key's toKey() string.
   */
  private volatile ConcurrentHashMap<String, Element> storeConfigurations =
      new ConcurrentHashMap<String, Element>();

  public StoreConfigurationRepository(String storeName,
      CuratorClientFactoryFactory clientFactoryFactory) {
    this.storeName = storeName;
    this.pathToElement = new StringPersistentKey(STORE_CONFIGURATION_NODE);
    this.curatorClientFactory = clientFactoryFactory.createCuratorClientFactory();
    CuratorPersisterPath path =
        new CuratorPersisterPath(STORE_PATH).newPathAppendingChild(this.storeName);
    this.persistentStore = this.curatorClientFactory.newPersistenceFactory()
        .newPersistentKeyValueStore(path, serializer);
    this.persistentStore.addListener(new Listener());
  }

  public DataExplorerStoreConfiguration load() {
    Element element = this.persistentStore.load(pathToElement);
    if (element != null) {
      return new DataExplorerStoreConfiguration.Builder(storeName, element).build();
    }
    // A null load, which the serializer also produces for an empty byte array, yields null rather
    // than a configuration.
    return null;
  }
  
  public void save(DataExplorerStoreConfiguration storeConfiguration)
      throws InterruptedException {
    // A configuration for another store is refused before anything is written, so a repository
    // never overwrites another store's node.
    if (!storeConfiguration.getStoreName().equals(this.storeName)) {
      throw new IllegalArgumentException("Failed to save invalid " + "store configuration for "
          + "persistent store expected [" + this.storeName + "]"
              + " but was [" + storeConfiguration.getStoreName() + "].");
    }
    this.persistentStore.save(pathToElement, storeConfiguration.getConfiguration());
    // After the write, a short-lived client from the same factory runs a sync and is closed in the
    // finally block, even when the sync fails or is interrupted.
    CuratorClient curatorClient = new CuratorClient(curatorClientFactory);
    try {
      curatorClientFactory.performSync(curatorClient);
    } finally {
      curatorClient.close();
    }
  }

  public void addListener(PersistentKeyValueStoreListener<Element> listener) {
    this.persistentStore.addListener(listener);
  }

  public void close() {
    // The store is closed before the factory it was created from.
    this.persistentStore.close();
    this.curatorClientFactory.close();
  }
  
  @Override
  public String toString() {
    return "StoreConfigurationRepository" + " for store [" + persistentStore + "]";
  }

  /**
   * Gelato persistent store listener that keeps the store repository information synchronized with
   * the persistent store.
   * 
   */
  class Listener implements PersistentKeyValueStoreListener<Element> {

    @Override
    public void newValueAddedOrUpdated(PersistentKeyValueStoreKey modifiedKey,
        Element newConfiguration) {
      // ensure that a clone is inserted in the map rather than the actual object passed via
      // this API; this ensures that the code does not accidentally modify a "saved" config as a
      // side-effect of some other code modifying a retrieved object
      Element clonedNewConfiguration =
          serializer.fromBytes(serializer.toBytes(newConfiguration));
      storeConfigurations.put(modifiedKey.toKey(), clonedNewConfiguration);
    }

    public void deleted(PersistentKeyValueStoreKey deletedKey) {
      // A delete for a key that was never recorded in the map fails with IllegalStateException.
      Preconditions.checkState(storeConfigurations.containsKey(deletedKey.toKey()));
      storeConfigurations.remove(deletedKey.toKey());
    }

    /**
     * On reset, each listed key is reloaded from the store; keys whose value is now gone are
     * skipped, and any map entries they already have are left as they are.
     */
    public void reset(Iterable<PersistentKeyValueStoreKey> keys) {
      for (PersistentKeyValueStoreKey key : keys) {
        Element configuration = persistentStore.load(key);
        // only configurations that still exist are added
        if (configuration != null) {
          newValueAddedOrUpdated(key, configuration);
        }
      }
    }

    @Override
    public String toString() {
      return "Listener for " + StoreConfigurationRepository.this;
    }
  }

}
