/*
 * Exposes each localized message as a public static String looked up by key when the class
 * initializes, plus mf for filling placeholders. Every field calls
 * TranslationDatabase.getTranslationForKey, so the first use of any member loads the bundle and
 * reads all keys in declaration order. A key absent from the bundle makes the lookup throw during
 * initialization, which the JVM reports as ExceptionInInitializerError and then as
 * NoClassDefFoundError on later uses of the class.
 */
package com.ibm.dataexplorer.vcrypt.translations;

import static com.ibm.dataexplorer.vcrypt.translations.TranslationDatabase.getTranslationForKey;

import java.text.MessageFormat;

public class Translations {
   // errors
   public static String Msg_Errors_KeyProblem = getTranslationForKey("errors.key_problem");
   /**
    * The fields are not final, so assigning one replaces that message for every later reader.
    */
   public static String Msg_Errors_MissingData = getTranslationForKey("errors.missing_data");
   public static String Msg_Errors_NeedsMode = getTranslationForKey("errors.needs_mode");
   public static String Msg_Errors_KeyAcquisitonFailure = getTranslationForKey("errors.key_acquisition_failure");
   public static String Msg_Errors_MessageAcquisitonFailure = getTranslationForKey("errors.message_acquisition_failure");
   public static String Msg_Errors_MessageFileDoesNotExist = getTranslationForKey("errors.message_file_does_not_exist");
   
   // warnings
   public static String Msg_Warnings_KeyUnreadable = getTranslationForKey("warnings.key_unreadable");
   /**
    * Field names and key names differ, for example Msg_Warnings_NotBase64 reads
    * warnings.key_not_base64, so search by the key string when editing the bundle.
    */
   public static String Msg_Warnings_NotBase64 = getTranslationForKey("warnings.key_not_base64");
   public static String Msg_Warnings_Unusable = getTranslationForKey("warnings.key_unusable");
   public static String Msg_Warnings_UseKeygen = getTranslationForKey("warnings.key_use_keygen");
   public static String Msg_Warnings_KeyUsingOtherMethods = getTranslationForKey("warnings.key_using_other_methods");
   
   // exceptions
   public static String Msg_Exceptions_NotHere = getTranslationForKey("exceptions.not_here");
   /**
    * HeaderMissing takes the version as {0}; VcryptHeaderMissing.resolveSuggestion picks one of
    * the next three and fills the expected text into {0}.
    */
   public static String Msg_Exceptions_HeaderMissing = getTranslationForKey("exceptions.header_missing");
   public static String Msg_Exceptions_HeaderMissingContains = getTranslationForKey("exceptions.header_missing_contains");
   public static String Msg_Exceptions_HeaderMissingConvention = getTranslationForKey("exceptions.header_missing_convention");
   public static String Msg_Exceptions_HeaderlessUnsupported = getTranslationForKey("exceptions.headerless_unsupported");
   public static String Msg_Exceptions_UnimplementedEncryptionMethod = getTranslationForKey("exceptions.unimplmented_encryption_method");
   public static String Msg_Exceptions_KeyNotDiscovered = getTranslationForKey("exceptions.key_not_discovered");
   public static String Msg_Exceptions_KeyTooSmall = getTranslationForKey("exceptions.key_too_small");
   public static String Msg_Exceptions_UnknownCipher = getTranslationForKey("exceptions.unknown_cipher");
   
   // logs
   public static String Msg_Log_KeyUnnecessary = getTranslationForKey("log.key_unnecessary");
   
   // java exceptions
   public static String Msg_Exceptions_KeyInvalid = getTranslationForKey("exceptions.key_invalid");
   /**
    * These hold raw MessageFormat patterns; reading a field leaves any {0} unfilled, so pass it
    * through mf when it has placeholders.
    */
   public static String Msg_Exceptions_IvInvalid = getTranslationForKey("exceptions.iv_invalid");
   public static String Msg_Exceptions_MismatchedParts = getTranslationForKey("exceptions.mismatched_parts");
   public static String Msg_Exceptions_MisalignedBlockSize = getTranslationForKey("exceptions.misaligned_block_size");
   public static String Msg_Exceptions_PaddingBad = getTranslationForKey("exceptions.padding_bad");
   public static String Msg_Exceptions_CipherUnavailable = getTranslationForKey("exceptions.cipher_unavailable");
   public static String Msg_Exceptions_CipherUnavailableAtPadding = getTranslationForKey("exceptions.cipher_unavailable_at_padding");
   public static String Msg_Exceptions_KeyEmbeddedInvalid = getTranslationForKey("exceptions.key_embedded_invalid");
   public static String Msg_Exceptions_UnexpectedBlockSizeAlignment = getTranslationForKey("exceptions.unexpected_block_size_alignment");
   public static String Msg_Exceptions_UnexpectedPaddingBad = getTranslationForKey("exceptions.unexpected_padding_bad");

   
   // usage
   public static String Msg_Usage_Overview = getTranslationForKey("usage.overview");
   /**
    * Usage strings are looked up eagerly as well, so a bundle without them breaks initialization
    * even for code that only reports errors.
    */
   public static String Msg_Usage_Executable = getTranslationForKey("usage.executable");
   public static String Msg_Usage_Command = getTranslationForKey("usage.command");
   public static String Msg_Usage_OptionsInput = getTranslationForKey("usage.options_input");
   public static String Msg_Usage_Options = getTranslationForKey("usage.options");
   public static String Msg_Usage_PathToKeyfile = getTranslationForKey("usage.path_to_keyfile");
   public static String Msg_Usage_Input = getTranslationForKey("usage.input");
   public static String Msg_Usage_EncryptMode = getTranslationForKey("usage.encrypt_mode");
   public static String Msg_Usage_DecryptMode = getTranslationForKey("usage.decrypt_mode");
   public static String Msg_Usage_Usage = getTranslationForKey("usage.usage");
   
   
   /**
    * Delegates to MessageFormat.format, which replaces {n} with args[n]; for the pattern "Header
    * {0} missing" and the argument "Vcrypt3" it returns "Header Vcrypt3 missing". A single quote
    * starts quoted text, so a literal apostrophe must be written as two.
    */
   public static String mf(String message, Object... args) {
      return MessageFormat.format(message, args);
   }

}
