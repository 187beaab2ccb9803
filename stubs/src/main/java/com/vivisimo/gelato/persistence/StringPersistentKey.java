// Stand-in for the maker's gelato library: a persistent store key given by its name.
package com.vivisimo.gelato.persistence;

import com.vivisimo.gelato.utils.Preconditions;

public class StringPersistentKey implements PersistentKeyValueStoreKey {

    private final String key;

    public StringPersistentKey(String key) {
        Preconditions.checkArgumentNotBlank(key, "key");
        this.key = key;
    }

    @Override
    public String toKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
