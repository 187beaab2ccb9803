package com.ibm.dataexplorer.vcrypt;

/**
 * A symmetric, immutable decryption-only class
 * supporting the Vcrypt 1 algorithm.
 * <p>
 * This algorithm is no longer needed to be implemented
 * and as such, is not an option for encryption. However,
 * older data is now up-converted to Vcrypt 2, so it is
 * convenient to leave decryption here.
 * </p>
 */
class Vcrypt1 implements Vcryptor {
   //Intentional package-private visibility
   static final String HEADER = "{vcrypt}";
   static final String NAME = "Vcrypt1";

   @Override
   public String encrypt(String data) {
      throw new UnimplementedEncryptionMethod(NAME);
   }

   @Override
   public String decrypt(String data) {
      if (data.startsWith(HEADER)) {
         // Only the header differs. For example, "{vcrypt}abc" becomes "[[vcrypt]]abc" and is
         // decrypted with the Vcrypt2 embedded key.
         return new Vcrypt2().decrypt(convertToVcrypt2(data));
      } else {
         // Encryption routes only data with this header here. This branch serves direct callers.
         throw new VcryptHeaderMissing(NAME, HEADER);
      }
   }

   private static String convertToVcrypt2(String data) {
      return Vcrypt2.HEADER + data.substring(HEADER.length());
   }
}
