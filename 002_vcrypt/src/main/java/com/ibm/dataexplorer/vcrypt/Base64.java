package com.ibm.dataexplorer.vcrypt;

import java.nio.charset.StandardCharsets;

/**
 * Thin wrapper around the Java 8 {@link java.util.Base64} encoder and
 * decoder. Note that decoding throws an IllegalArgumentException if
 * given unexpected characters.
 */
class Base64 {
   static String encode(byte[] data) {
      return java.util.Base64.getEncoder().encodeToString(data);
   }

   static byte[] decode(String data) {
      byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
      return java.util.Base64.getDecoder().decode(bytes);
   }
}
