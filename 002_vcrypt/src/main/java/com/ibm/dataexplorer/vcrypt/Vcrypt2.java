/*
 * Decrypts the Vcrypt 2 format. After the header, the text is Base64 holding triple-DES ECB
 * ciphertext with PKCS5 padding. decrypt strips the header, and decryptDESBase64 decodes it and
 * calls cryptDES, which builds the key spec, gets an initialized cipher and runs doFinal; the
 * result is read as UTF-8. Each JCE checked exception is rewrapped as a VcryptException or
 * VcryptKeyException. encrypt always throws, so only decryption is possible.
 */
package com.ibm.dataexplorer.vcrypt;

import static com.ibm.dataexplorer.vcrypt.translations.Translations.*;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric, immutable decryption-only class
 * supporting the Vcrypt 2 algorithm.
 * <p>
 * This algorithm is no longer needed to be implemented
 * and as such, is not an option for encryption. However,
 * older data is now up-converted to Vcrypt 2, so it is
 * convenient to leave decryption here.
 * </p>
 * <p>
 * The key this uses is store here, in plain sight.
 * </p>
 */
class Vcrypt2 implements Vcryptor {
   private static final String DES_CIPHER_TYPE = "DESede/ECB/PKCS5Padding";
   private static final String DES_KEY_TYPE = "DESede";

   //Intentional package-private visibility
   static final String HEADER = "[[vcrypt]]";

   private static final String DES_K = "dml2X2Z1bmNfdHJ5X2Rvbg==";
   private static final String NAME = "Vcrypt2";

   @Override
   public String encrypt(String data) {
      throw new UnimplementedEncryptionMethod(NAME);
   }

   @Override
   public String decrypt(String data) {
      if (data.startsWith(HEADER)) {
         return decryptDESBase64(data.substring(HEADER.length()), getDESKey());
      }
      // Vcrypt1 rewrites its own header into this one before calling here, so this check also
      // guards that path.
      throw new VcryptHeaderMissing(NAME, HEADER);
   }

   private String decryptDESBase64(String data, byte[] key) {
      // Bad Base64 characters raise IllegalArgumentException from Base64.decode, which is not
      // rewrapped here.
      byte[] decoded = Base64.decode(data);
      byte[] result = cryptDES(decoded, key, Cipher.DECRYPT_MODE);
      return new String(result, StandardCharsets.UTF_8);
   }

   private static byte[] cryptDES(byte[] data, byte[] key, int mode) {
      SecretKeySpec keyspec = new SecretKeySpec(key, DES_KEY_TYPE);
      Cipher cipher = getInitializedCipher(mode, keyspec, DES_CIPHER_TYPE);
      return doFinalSafely(data, cipher);
   }

   @SuppressWarnings("SameParameterValue")
   private static Cipher getInitializedCipher(int mode, SecretKeySpec key, String cipherType) {
      Cipher cipher = CipherProvider.getCipherInstance(cipherType);

      // Any other transformation name is rejected, but only after a Cipher instance has been
      // obtained for it.
      if (DES_CIPHER_TYPE.equals(cipherType)) {
         initializeTheCipherDES(mode, key, cipher);
      } else {
         throw new VcryptException(mf(Msg_Exceptions_UnknownCipher, cipherType));
      }

      return cipher;
   }

   private static void initializeTheCipherDES(int mode, SecretKeySpec key, Cipher cipher) {
      try {
         cipher.init(mode, key);
      } catch (InvalidKeyException e) {
         // No caller key is involved on this path, so an invalid key here comes from the embedded
         // constant.
         throw new VcryptKeyException(
            Msg_Exceptions_KeyEmbeddedInvalid, e);
      }
   }

   private static byte[] doFinalSafely(byte[] data, Cipher cipher) {
      try {
         return cipher.doFinal(data);
      } catch (IllegalBlockSizeException e) {
         throw new VcryptException(mf(Msg_Exceptions_UnexpectedBlockSizeAlignment, cipher.getAlgorithm()), e);
      } catch (BadPaddingException e) {
         throw new VcryptException(mf(Msg_Exceptions_UnexpectedPaddingBad, cipher.getAlgorithm()), e);
      }
   }

   private static byte[] getDESKey() {
      byte[] base64ofK = Base64.decode(DES_K);
      // Arrays.copyOf truncates or zero-fills the decoded bytes to the 24 bytes DESede needs.
      byte[] fullLength = Arrays.copyOf(base64ofK, 24);
      // Copies bytes 0-7 into 16-23, so the third DES key equals the first, giving the K1, K2, K1
      // layout.
      System.arraycopy(fullLength, 0, fullLength, 16, 8);
      return fullLength;
   }
}
