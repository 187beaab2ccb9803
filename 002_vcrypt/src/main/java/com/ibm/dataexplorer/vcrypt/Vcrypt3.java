package com.ibm.dataexplorer.vcrypt;

import static com.ibm.dataexplorer.vcrypt.translations.Translations.*;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Optional;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric, immutable encryption and decryption class
 * supporting the Vcrypt 3 algorithm.
 * <p>
 * <b>Vcrypt 3</b> is the current implementation of vcrypt, and does
 * use the AES (Advanced Encryption Standard) algorithm for encryption
 * and decryption. The key must be at least 16 bytes in length; if
 * you generate these using this class's {@link Vcrypt3#generateKey()}
 * method, it will be made from 16 bytes.
 * </p>
 * <p>
 * This class uses <code>AES/GCM/NoPadding</code> for encryption and
 * decryption, that is AES in the Galois/Counter mode (GCM), with a
 * random nonce for every encryption.
 * </p>
 * <p>
 * You can supply Vcrypt with a key as a byte array, or set the
 * <code>vcrypt.key</code> Java system property or the
 * <code>VIV_VCRYPT_KEY</code> environment variable; see
 * {@link Vcrypt3#resolveKey()}.
 * </p>
 * <p>
 * If you are looking for the older deprecated, decryption-only implementations,
 * see {@link Vcrypt2} and {@link Vcrypt1}
 * </p>
 */
class Vcrypt3 implements VcryptorWithKey {
   /**
    * GCM authenticates the data, so any altered ciphertext or nonce fails in doFinal with
    * AEADBadTagException.
    */
   private static final String AES_CIPHER_TYPE = "AES/GCM/NoPadding";
   private static final String AES_KEY_TYPE = "AES";

   public static final String HEADER = "[[vcrypt/3]]";

   private static final int MIN_KEY_BITS = 128;
   /**
    * AES itself accepts only 16, 24 or 32 bytes. Other lengths at or above 16 pass the check in
    * cryptAES but fail at cipher init with VcryptKeyException.
    */
   static final int MIN_KEY_LENGTH = MIN_KEY_BITS / 8;  //16 bytes, or 128 bits
   
   /**
    * Tag length in bits. Decryption must use the same value as encryption.
    */
   private static final int GCM_TAG_LENGTH = 128;

   //Size of the random nonce used for each encryption
   private static final int NUM_AES_NONCE_BITS = 192;
   /**
    * GCM in Java accepts nonces longer than the usual 12 bytes. Each encryption draws its own
    * random nonce.
    */
   private static final int GCM_NONCE_LENGTH = NUM_AES_NONCE_BITS / 8; //24 bytes, or 192-bit

   public static final String VCRYPT_KEY_PROPERTY = "vcrypt.key";
   public static final String VCRYPT_KEY_ENVVAR = "VIV_VCRYPT_KEY";

   @Override
   public String generateKey() {
      return KeyGenerator.generateEncodedBytesOfLength(MIN_KEY_LENGTH);
   }

   @Override
   public String encrypt(String data, byte[] key) {
      // Vcrypt3Data carries the ciphertext together with the nonce, which decryption needs.
      Vcrypt3Data result = cryptAES(Vcrypt3Data.fromUnencryptedString(data), key, Cipher.ENCRYPT_MODE);
      return result.toCryptString();
   }

   @Override
   public String encrypt(String data) {
      return encrypt(data, resolveKey());
   }

   @Override
   public String decrypt(String data, byte[] key) {
      // Parsing the header and body happens before any key is used, so malformed input fails
      // before the key checks.
      Vcrypt3Data vcryptData = Vcrypt3Data.fromCryptedStringWithHeader(data);
      return decryptAESBase64(vcryptData, key);
   }

   @Override
   public String decrypt(String data) {
      return decrypt(data, resolveKey());
   }

   //The system property wins over the environment variable; the key is their UTF-8 bytes.
   byte[] resolveKey() {
      // The system property wins. The environment variable is read only as its default. The key is
      // the raw UTF-8 bytes of the text, with no Base64 decoding.
      Optional<String> maybeProperty = Optional.ofNullable(System.getProperty(VCRYPT_KEY_PROPERTY, System.getenv(VCRYPT_KEY_ENVVAR)));

      return maybeProperty
         .orElseThrow(() -> new VcryptKeyException(mf(Msg_Exceptions_KeyNotDiscovered, VCRYPT_KEY_PROPERTY, VCRYPT_KEY_ENVVAR)))
         .getBytes(StandardCharsets.UTF_8);
   }

   private static String decryptAESBase64(Vcrypt3Data data, byte[] key) {
      Vcrypt3Data result = cryptAES(data, key, Cipher.DECRYPT_MODE);
      return new String(result.data, StandardCharsets.UTF_8);
   }

   private static Vcrypt3Data cryptAES(Vcrypt3Data data, byte[] key, int mode) {
      // Checked before cipher init so that a short key gets a clear message. For example, a
      // 15-byte key is rejected here.
      if (key.length < MIN_KEY_LENGTH) {
         throw new VcryptKeyException(mf(Msg_Exceptions_KeyTooSmall, key.length, MIN_KEY_LENGTH));
      }

      SecretKeySpec keyspec = new SecretKeySpec(key, AES_KEY_TYPE);
      GCMParameterSpec nonce;

      switch (mode) {
         // Decryption reuses the stored nonce. Encryption, and any other mode value, gets a fresh
         // random one.
         case Cipher.DECRYPT_MODE: nonce = new GCMParameterSpec(GCM_TAG_LENGTH, data.nonce); break;
         case Cipher.ENCRYPT_MODE: //roll down
         default: nonce = generateRandomNonce();
      }

      Cipher cipher = getInitializedCipher(mode, keyspec, nonce, AES_CIPHER_TYPE);

      byte[] text = doFinalSafely(data.data, cipher);

      // cipher.getIV() returns the nonce actually used, so the encrypted result carries the nonce
      // needed to decrypt it.
      return Vcrypt3Data.safelyCreate(text, cipher.getIV());
   }

   private static GCMParameterSpec generateRandomNonce() {
      byte[] ivBytes = getRandomIvBytes();
      return new GCMParameterSpec(GCM_TAG_LENGTH, ivBytes);
   }

   private static byte[] getRandomIvBytes() {
      // A new SecureRandom is created on each call, so no generator state is shared between
      // threads.
      SecureRandom random = new SecureRandom();
      // 24 bytes, from GCM_NONCE_LENGTH.
      byte[] ivBytes = new byte[GCM_NONCE_LENGTH];
      random.nextBytes(ivBytes);
      return ivBytes;
   }

   @SuppressWarnings("SameParameterValue")
   private static Cipher getInitializedCipher(int mode, SecretKeySpec key, GCMParameterSpec nonce, String cipherType) {
      Cipher cipher = CipherProvider.getCipherInstance(cipherType);

      // Only the AES/GCM type is supported. Any other name is rejected.
      if (AES_CIPHER_TYPE.equals(cipherType)) {
         initializeTheCipherAES(mode, key, nonce, cipher);
      } else {
         throw new VcryptException(mf(Msg_Exceptions_UnknownCipher, cipherType));
      }

      return cipher;
   }

   private static void initializeTheCipherAES(int mode, SecretKeySpec key, GCMParameterSpec spec, Cipher cipher) {
      try {
         cipher.init(mode, key, spec);
      } catch (InvalidKeyException e) {
         //The key material itself is never put into the message.
         throw new VcryptKeyException(mf(Msg_Exceptions_KeyInvalid,
            key.getAlgorithm(), key.getFormat(), "****"), e);
      } catch (InvalidAlgorithmParameterException e) {
         // Raised when the nonce or tag parameters are unusable, for example an empty stored
         // nonce.
         throw new VcryptException(Msg_Exceptions_IvInvalid, e);
      }
   }

   private static byte[] doFinalSafely(byte[] data, Cipher cipher) {
      try {
         return cipher.doFinal(data);
      } catch (AEADBadTagException e) {
         // AEADBadTagException extends BadPaddingException, so it must be caught first. A wrong
         // key and tampered data both end up here.
         throw new VcryptKeyException(Msg_Exceptions_MismatchedParts, e);
      } catch (IllegalBlockSizeException e) {
         // Not expected with NoPadding in GCM. Reported with the algorithm name.
         throw new VcryptException(mf(Msg_Exceptions_MisalignedBlockSize, cipher.getAlgorithm()), e);
      } catch (BadPaddingException e) {
         throw new VcryptException(Msg_Exceptions_PaddingBad, e);
      }
   }
}
