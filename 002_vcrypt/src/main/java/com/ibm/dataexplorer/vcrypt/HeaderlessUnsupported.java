package com.ibm.dataexplorer.vcrypt;

/**
 *  See VcryptHeaderMissing for what this is about. Thrown when data
 *  carries none of the known Vcrypt headers.
 */
class HeaderlessUnsupported extends VcryptHeaderMissing {
   /**
    * Used by Encryption when none of the registered headers prefixes the data.
    */
   HeaderlessUnsupported() {
      super("Vcrypt", NOTHING_EXPECTED, SuggestionType.HeaderlessUnsupported);
   }
}
