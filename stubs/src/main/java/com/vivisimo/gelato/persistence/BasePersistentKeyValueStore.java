// Stand-in for the maker's gelato library: a store whose changes can be listened to.
package com.vivisimo.gelato.persistence;

public interface BasePersistentKeyValueStore<V> {

    void addListener(PersistentKeyValueStoreListener<V> listener);

    void close();
}
