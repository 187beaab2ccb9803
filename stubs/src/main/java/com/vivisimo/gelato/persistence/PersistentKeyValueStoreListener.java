// Stand-in for the maker's gelato library: told of the changes to a persistent store.
package com.vivisimo.gelato.persistence;

public interface PersistentKeyValueStoreListener<V> {

    /** A key was added or its value changed. */
    void newValueAddedOrUpdated(PersistentKeyValueStoreKey modifiedKey, V newValue);

    /** A key that was reported before is gone. */
    void deleted(PersistentKeyValueStoreKey deletedKey);

    /** The watch (re)started; these are all the keys the store has now. */
    void reset(Iterable<PersistentKeyValueStoreKey> keys);
}
