package com.ibm.dataexplorer.vcrypt;

import static com.ibm.dataexplorer.vcrypt.translations.Translations.*;

/**
 * Thrown when API user accidentally attempts to encrypt
 * with Vcrypt 1 or Vcrypt 2, which are not valid encryption
 * methods; only Vcrypt 3 encrypts.
 */
public class UnimplementedEncryptionMethod extends VcryptException {

   /**
    * @param version the failed version, not necessarily the
    *        <code>int</code> name of the method
    */
   UnimplementedEncryptionMethod(String version) {
      // The version text is inserted as given, for example "Vcrypt1" from Vcrypt1.NAME.
      super(mf(Msg_Exceptions_UnimplementedEncryptionMethod, version));
   }
}
