// Stand-in for the maker's gelato library: the key of a value in a persistent store.
package com.vivisimo.gelato.persistence;

public interface PersistentKeyValueStoreKey {

    /** The key's name, the node's name under the store's path. */
    String toKey();
}
