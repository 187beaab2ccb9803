/*
 * Signals input that lacks a version's expected header or layout. getMessage carries only the
 * header-missing text for the version, while getLocalizedMessage appends a suggestion chosen by
 * SuggestionType and filled with the expected text.
 */
package com.ibm.dataexplorer.vcrypt;

import static com.ibm.dataexplorer.vcrypt.translations.Translations.*;

class VcryptHeaderMissing extends VcryptException {
   final static String NOTHING_EXPECTED = "";

   
   enum SuggestionType {
      Header, Convention, HeaderlessUnsupported
   }
   
   /**
    * Defaults to the Header suggestion, which puts the expected text into the "contains" message.
    */
   VcryptHeaderMissing(String version, String expectedText) {
	   this(version, expectedText, SuggestionType.Header);
   }
   
   VcryptHeaderMissing(String version, String expected, SuggestionType suggestionType) {
      super(mf(Msg_Exceptions_HeaderMissing, version));
      this.version = version;
      this.expected = expected;
      this.suggestionType = suggestionType;
   }
   
   private String version;
   private String expected;
   private SuggestionType suggestionType;
   
   @Override
   public String getLocalizedMessage() {
      return mf(Msg_Exceptions_HeaderMissing, version) + " " + mf(resolveSuggestion(suggestionType), expected);
   }
   
   private String resolveSuggestion(SuggestionType suggestionType) {
      switch (suggestionType) {
         case Header: return Msg_Exceptions_HeaderMissingContains;
         case Convention: return Msg_Exceptions_HeaderMissingConvention;
         case HeaderlessUnsupported: return Msg_Exceptions_HeaderlessUnsupported;
      }
      // Required because javac does not treat a switch statement over an enum as exhaustive; each
      // current constant returns above.
      throw new UnreachableAreaException();
   }

}
