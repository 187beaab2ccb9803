package com.ibm.dataexplorer.vcrypt;

import java.security.SecureRandom;

/**
 * Makes random keys for Vcrypt, Base64-encoded so that they can be
 * kept in a key file.
 */
class KeyGenerator {
   private static final SecureRandom random = new SecureRandom();

   static String generateEncodedBytesOfLength(int length) {
      byte[] key = new byte[length];
      random.nextBytes(key);
      return Base64.encode(key);
   }
}
