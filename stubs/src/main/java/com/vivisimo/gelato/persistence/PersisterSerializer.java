// Stand-in for the maker's gelato library: turns stored values into bytes and back.
package com.vivisimo.gelato.persistence;

public interface PersisterSerializer<T> {

    T fromBytes(byte[] data);

    byte[] toBytes(T element);
}
