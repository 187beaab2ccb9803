/*
 * Looks up a javax.crypto Cipher by transformation name and turns both checked lookup exceptions
 * into an unchecked VcryptException with a translated message, so the DES and AES paths can call
 * it without throws clauses.
 */
package com.ibm.dataexplorer.vcrypt;

import com.ibm.dataexplorer.vcrypt.translations.Translations;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Common place to keep Java Cipher class quirks with
 * obtaining it.
 */
class CipherProvider {

   static Cipher getCipherInstance(String cipherType) {
      try {
         return Cipher.getInstance(cipherType);
      } catch (NoSuchAlgorithmException e) {
         throw new VcryptException(Translations.mf(Translations.Msg_Exceptions_CipherUnavailable, cipherType), e);
      } catch (NoSuchPaddingException e) {
         // The padding part of the transformation, such as PKCS5Padding, is unsupported here, even
         // if the algorithm itself exists.
         throw new VcryptException(Translations.mf(Translations.Msg_Exceptions_CipherUnavailableAtPadding, cipherType), e);
      }
   }

}
