package com.ibm.dataexplorer.vcrypt;

/**
 * Contract for converting a string to its vcrypted form and back.
 */
public interface Vcryptor {
    String encrypt(String unencrypted);
    String decrypt(String vcrypted);
}
