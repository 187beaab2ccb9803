/*
 * Checks Encryption with the key from a system property and with a key passed in, plus its refusal
 * of wrong, short or absent keys and of text without a header.
 */
package com.ibm.dataexplorer.vcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EncryptionTest {
   private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

   @Test
   void encryptsAndDecryptsWithTheKeyProperty() {
      // Cleared in the finally block because the missing-key test below expects resolveKey to find
      // no key when it runs in the same JVM.
      System.setProperty(Vcrypt3.VCRYPT_KEY_PROPERTY, "0123456789abcdef");
      try {
         String encrypted = Encryption.encrypt("secret");
         // Two encryptions of the same text must differ, so a test cannot compare ciphertexts
         // directly.
         assertNotEquals(encrypted, Encryption.encrypt("secret"));
         assertTrue(Encryption.canDecrypt(encrypted));
         assertEquals("secret", Encryption.decrypt(encrypted));
         // The property's text and KEY, its UTF-8 bytes, must act as the same key.
         assertEquals("secret", Encryption.decrypt(encrypted, KEY));
      } finally {
         System.clearProperty(Vcrypt3.VCRYPT_KEY_PROPERTY);
      }
   }

   @Test
   void refusesWrongShortAndMissingKeys() {
      String encrypted = Encryption.encrypt("secret", KEY);
      byte[] otherKey = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
      assertThrows(VcryptKeyException.class, () -> Encryption.decrypt(encrypted, otherKey));
      // KEY is 16 bytes, and one byte fewer is refused.
      assertThrows(VcryptKeyException.class, () -> Encryption.encrypt("secret", new byte[15]));
      assertThrows(VcryptKeyException.class, () -> new Vcrypt3().resolveKey());
   }

   @Test
   void refusesDataWithoutAHeader() {
      assertFalse(Encryption.canDecrypt("plain"));
      assertThrows(HeaderlessUnsupported.class, () -> Encryption.decrypt("plain", KEY));
      assertThrows(UnimplementedEncryptionMethod.class, () -> new Vcrypt2().encrypt("x"));
   }
}
