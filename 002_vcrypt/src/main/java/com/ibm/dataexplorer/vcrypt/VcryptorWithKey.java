package com.ibm.dataexplorer.vcrypt;

/**
 * Adds encrypt and decrypt with an explicit key, plus generateKey returning a String.
 */
public interface VcryptorWithKey extends Vcryptor {
    String encrypt(String unencrypted, byte[] key);
    String decrypt(String vcrypted, byte[] key);
    String generateKey();
}
