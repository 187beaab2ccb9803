// Stand-in for the maker's gelato library: values by key, kept in ZooKeeper.
package com.vivisimo.gelato.persistence;

public interface PersistentKeyValueStore<V> extends BasePersistentKeyValueStore<V> {

    /** The key's value, or null when the store has no such key. */
    V load(PersistentKeyValueStoreKey key);

    /** Stores the value under the key, creating or replacing it. */
    void save(PersistentKeyValueStoreKey key, V value);
}
