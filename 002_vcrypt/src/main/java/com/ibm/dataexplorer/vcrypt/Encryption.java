package com.ibm.dataexplorer.vcrypt;

import com.ibm.dataexplorer.vcrypt.translations.Translations;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

/**
 * Core Vcrypt methodologies and header parsing.
 */
public class Encryption {
   /**
    * Maps each header prefix to one shared handler. Handlers are reused by every call, so they
    * must hold no per-call state.
    */
   private static final Map<String, Vcryptor> headerMap;
   static {
      // A capacity of 3 rounds up to 4 buckets with a threshold of 3, so three entries fit without
      // a resize.
      Map<String, Vcryptor> m = new HashMap<>(3); //We know load at 3; be fast
      m.put(Vcrypt3.HEADER, new Vcrypt3());
      m.put(Vcrypt2.HEADER, new Vcrypt2());
      m.put(Vcrypt1.HEADER, new Vcrypt1());
      // Unmodifiable, so the set of recognised headers is fixed once the class has initialised.
      headerMap = Collections.unmodifiableMap(m);
   }

   /**
    * Static methods only; no instances.
    */
   private Encryption() {
   }

   /**
    * Uses the default encoding method ({@link Vcrypt3}) and the key found in
    * the <code>vcrypt.key</code> system property or, failing that, the
    * <code>VIV_VCRYPT_KEY</code> environment variable to encrypt
    * <code>data</code>.
    * <p>
    * If you wish to pass in your own key instead, use the
    * {@linkplain Encryption#encrypt(String, byte[]) two-argument
    * <code>encrypt</code> method}. The key only needs to be long enough
    * for encryption.
    * </p>
    *
    * @param data to encrypt
    *
    * @return an encrypted string incorporating <code>data</code>. Note that
    *         encrypting the same data repeatedly using this method will result
    *         in a different ciphertext every time
    */
   public static String encrypt(String data) {
      // With no key in the vcrypt.key property or VIV_VCRYPT_KEY, Vcrypt3 throws
      // VcryptKeyException.
      return getVcrypt3Vcryptor().encrypt(data);
   }

   /**
    * If <code>data</code> starts with a marker the port understands,
    * this method will decrypt it.
    * <p>
    * The decrypted form depends upon what access method was used
    * to encrypt it. Marker strings tell us how to decrypt.
    * </p>
    *
    * @param data the source text to decrypt
    *
    * @return the decrypted <code>data</code> as a string
    *
    * @throws com.ibm.dataexplorer.vcrypt.VcryptHeaderMissing if
    *         <code>data</code> does not start with a
    *         marker we understand
    * @throws com.ibm.dataexplorer.vcrypt.VcryptException if
    *         the data is not in something we can understand
    */
   public static String decrypt(String data) {
      return getVcryptorForData(data).decrypt(data);
   }

   /**
    * Uses the passed-in <code>key</code> and the default encoding method
    * ({@link Vcrypt3}) to encrypt <code>data</code>.
    *
    * @param data to encrypt
    * @param key to use
    *
    * @return an encrypted string. Note that encrypting
    *         the same data repeatedly using this method will result in a
    *         different ciphertext every time, as a random nonce is used
    */
   public static String encrypt(String data, byte[] key) {
      // This cast always holds, because the Vcrypt3.HEADER entry is a Vcrypt3, which implements
      // VcryptorWithKey.
      return ((VcryptorWithKey)getVcrypt3Vcryptor()).encrypt(data, key);
   }

   /**
    * Uses the passed-in <code>key</code> and the decryption method
    * specified by the marker in the <b><code>data</code> parameter</b>
    * to decrypt <code>data</code>. If that method doesn't take a key,
    * the key is ignored. Data without a known marker is not supported.
    *
    * @param data to decrypt, which contains a marker for us to use
    * @param key to use for decryption; if this method doesn't use one, then it
    *        may be <code>null</code>
    *
    * @return an decrypted string
    *
    * @throws com.ibm.dataexplorer.vcrypt.VcryptHeaderMissing if
    *         <code>data</code> does not start with a
    *         marker we understand
    * @throws com.ibm.dataexplorer.vcrypt.VcryptException if
    *         the data is not in something we can understand
    */
   public static String decrypt(String data, byte[] key) {
      Vcryptor vcryptor = getVcryptorForData(data);
      // Vcrypt1 and Vcrypt2 use an embedded key. A caller's key is ignored, and an info message is
      // logged instead.
      if (vcryptor instanceof VcryptorWithKey) {
         return ((VcryptorWithKey)vcryptor).decrypt(data, key);
      } else {
         Logger.getGlobal().info(Translations.Msg_Log_KeyUnnecessary);
         return vcryptor.decrypt(data);
      }
   }

   /**
    * Code facility to determine whether <code>data</code> can be decrypted.
    * <p>
    * This checks whether <code>data</code> starts with a known header.
    * Decryption may still fail later; consider {@link Encryption#decrypt(String)}
    * for confirmation.
    * </p>
    *
    * @param data to examine
    *
    * @return <code>true</code> if you can likely decrypt <code>data</code>,
    *         <code>false</code> if you should expect failure to decrypt
    *
    * @see Encryption#decrypt(String)
    * @see Vcrypt3#decrypt(String)
    */
   public static boolean canDecrypt(String data) {
      // Only the prefix is checked. Bad Base64, a wrong key or a damaged body still fail later, in
      // decrypt.
      return findVcryptor(data).isPresent();
   }

   //Throws HeaderlessUnsupported when no known header matches.
   static Vcryptor getVcryptorForData(String data) {
      return findVcryptor(data).orElseThrow(HeaderlessUnsupported::new);
   }

   /**
    * No header is a prefix of another: "[[vcrypt/3]]" and "[[vcrypt]]" differ at the ninth
    * character. So at most one entry matches, and HashMap order does not matter.
    */
   private static Optional<Vcryptor> findVcryptor(String data) {
      return headerMap.entrySet().stream()
         .filter(pair -> data.startsWith(pair.getKey()))
         .findFirst()
         .map(Map.Entry::getValue);
   }

   private static Vcryptor getVcrypt3Vcryptor() {
      // Never null, since the static block always registers this header.
      return headerMap.get(Vcrypt3.HEADER);
   }

   /**
    * Generates an encoded key that is suitable for use with this library.
    *
    * @return key suitable for use with Vcrypt, encoded via Base64
    */
   public static String generateKey() {
      return ((VcryptorWithKey)getVcrypt3Vcryptor()).generateKey();
   }
}
