/*
 * Holds a byte payload with its nonce and converts the pair to and from the text HEADER +
 * Base64(nonce) + "|" + Base64(data). fromCryptedStringWithHeader checks and parses that text,
 * toCryptString writes it back in the same order, and fromUnencryptedString stores UTF-8 text with
 * an empty nonce.
 */
package com.ibm.dataexplorer.vcrypt;

import java.nio.charset.StandardCharsets;

// internal helper with data inside
class Vcrypt3Data {
   final static String HEADER = Vcrypt3.HEADER;
   final static String SEPARATOR_OF_DATA_AND_NONCE = "|";
   private final static String SEPARATOR_OF_DATA_AND_NONCE_REGEX = "\\|"; // need to escape as it is regex
   final static String CONVENTION = HEADER + "nonce" + SEPARATOR_OF_DATA_AND_NONCE + "data";

   public final byte[] data;
   public final byte[] nonce;
   
   private Vcrypt3Data(byte[] data, byte[] nonce) {
      this.data = data;
      this.nonce = nonce;
   }
   
   /**
    * Shared zero-length array used as the nonce of plain text.
    */
   final private static byte[] NO_NONCE = new byte[0];
   
   /**
    * Checks only the header prefix and that a separator occurs somewhere; the Base64 parts are not
    * validated here.
    */
   static boolean isValidVcrypt3String(String data) {
      return data.startsWith(HEADER) && data.contains(SEPARATOR_OF_DATA_AND_NONCE);
   }
   
   static Vcrypt3Data fromUnencryptedString(String data) {
	  return new Vcrypt3Data(data.getBytes(StandardCharsets.UTF_8), NO_NONCE);
   
   }
   static Vcrypt3Data fromCryptedStringWithHeader(String dataWithHeader) {
      if (!isValidVcrypt3String(dataWithHeader)) {
         throw new VcryptHeaderMissing("Vcrypt3", CONVENTION, VcryptHeaderMissing.SuggestionType.Convention);
      }
      String headerless = dataWithHeader.substring(HEADER.length());
      // Component 0 is the nonce and component 1 the data, matching toCryptString; anything after
      // a second separator is ignored.
      String[] components = headerless.split(SEPARATOR_OF_DATA_AND_NONCE_REGEX);
      return new Vcrypt3Data(Base64.decode(components[1]), Base64.decode(components[0]));
   }
   
   String toCryptString() {
      return HEADER + Base64.encode(nonce) + SEPARATOR_OF_DATA_AND_NONCE + Base64.encode(data);
   }
   
   static Vcrypt3Data safelyCreate(byte[] text, byte[] nonce) {
      return new Vcrypt3Data(text, nonce);
   }
}
