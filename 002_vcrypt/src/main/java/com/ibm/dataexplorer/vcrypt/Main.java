/*
 * Command-line front end to Encryption. The first argument picks encrypt, decrypt or key
 * generation. An optional second and third argument name a Base64 key file. The last argument is
 * either a file path or, after a literal "--", the message itself. main resolves the mode, reads
 * the message and key, sends them down the with-key or without-key path and prints the result to
 * standard output. Errors go to standard error. Usage problems exit with status 1 and the other
 * failures exit with an ExitCodes ordinal.
 */
package com.ibm.dataexplorer.vcrypt;

import static com.ibm.dataexplorer.vcrypt.translations.Translations.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * {@link Encryption} as a command-line interface.
 *
 * @see Encryption for programmatic visibility
 */
public class Main {
   private enum Mode {
      Encrypt,
      Decrypt,
      Keygen,
   }

   static String ENCRYPT_LONG  = "--encrypt";
   static String ENCRYPT_SHORT = "-e";

   static String DECRYPT_LONG  = "--decrypt";
   static String DECRYPT_SHORT = "-d";

   static String KEYFILE_LONG  = "--keyfile";
   static String KEYFILE_SHORT = "-k";

   static String KEYGEN_LONG   = "--genkey";
   static String KEYGEN_SHORT  = "-g";

   static Option encMode     = new Option(ENCRYPT_LONG, ENCRYPT_SHORT),
                 decMode     = new Option(DECRYPT_LONG, DECRYPT_SHORT),
                 keyOption   = new Option(KEYFILE_LONG, KEYFILE_SHORT),
                 keygenMode  = new Option(KEYGEN_LONG, KEYGEN_SHORT);

   /**
    * Keyed by Option instances, and Option defines no equals(Object) or hashCode, so lookups only
    * succeed with these same objects, which determineModeOption returns. keyOption is left out, so
    * --keyfile can never be taken as a mode.
    */
   static Map<Option, Mode> modeMap = new HashMap<>(3);
   static {
      modeMap.put(encMode, Mode.Encrypt);
      modeMap.put(decMode, Mode.Decrypt);
      modeMap.put(keygenMode, Mode.Keygen);
   }

   public static void printUsageAndExit(Optional<String> message) {
      String key = "[-Dvcrypt.key='16 | 32 byte key']";
      // When the class is not loaded from a jar, for example from class directories, the usage
      // line shows a fixed jar name instead.
      String jarFile = ClassFileHelper.getJarForClass(Main.class).orElse("vcrypt-java.jar");
      String jar = "-jar " + jarFile;
      // Setting the vcrypt.invoked_as system property replaces the whole suggested command,
      // including the key placeholder.
      String command = System.getProperty("vcrypt.invoked_as", "java " + key + " " + jar);

      Function<String, String> headline = text -> "\n\n" + text + "\n\n";
      Function<String, String> indent = text -> "\t" + text + "\n";

      if (message.isPresent()) {
         System.err.println(message.get() + "\n\n");
      }

      System.err.println(
         mf(Msg_Usage_Usage, "vcrypt", Main.class.getPackage().getImplementationVersion()) +
         "\n\n"+
         indent.apply(Msg_Usage_Overview) +
         headline.apply(Msg_Usage_Executable) +
            indent.apply(command) +
         headline.apply(Msg_Usage_Command) +
         indent.apply(encMode.toString() + " " + Msg_Usage_OptionsInput) +
         indent.apply(decMode.toString() + " " + Msg_Usage_OptionsInput) +
         indent.apply(keygenMode.toString()) +
         headline.apply(Msg_Usage_Options) +
         indent.apply(keyOption.toString() + " " + Msg_Usage_PathToKeyfile) +
         headline.apply(Msg_Usage_Input) +
         indent.apply(Msg_Usage_EncryptMode) +
         indent.apply(Msg_Usage_DecryptMode));
      // Exits with status 1 whatever the message, so callers can rely on this call not returning;
      // main, acquireMessage and determineMode depend on that.
      System.exit(1);
   }

   public static void main(String[] args) throws IOException {
      if (args.length == 0) {
         // Exits here, so args[0] below is never read on an empty array.
         printUsageAndExit(Optional.empty());
      }

      String output = "";

      // An unrecognized first argument ends the program with usage text; there is no default mode.
      Mode mode = determineMode(args[0]);

      //Shorter message when using Keygen; we have
      //no input data to worry about.
      if (mode == Mode.Keygen) {
         // Keygen ignores every other argument and never reads a message or key file.
         output = Encryption.generateKey();
      } else {  //Encrypt and Decrypt modes here
         Optional<byte[]> key = Optional.empty();
         String message = "";

         // A missing file and any other read failure both exit with MessageAcquisition (1); only
         // the missing file gets a message naming its path.
         try {
            message = acquireMessage(args);
         } catch (NoSuchFileException nsf) {
            System.err.println(mf(Msg_Errors_MessageFileDoesNotExist, nsf.getFile()));
            System.exit(ExitCodes.MessageAcquisition.ordinal());
         } catch (Exception e) {
            System.err.println(mf(Msg_Errors_MessageAcquisitonFailure, e.toString()));
            System.exit(ExitCodes.MessageAcquisition.ordinal());
         }

         // A key-reading failure is only reported. key stays empty and processing continues on the
         // no-key path, where Encryption looks up vcrypt.key or VIV_VCRYPT_KEY itself.
         try {
            key = maybeAcquireKey(args);
         } catch (Exception e) {
            System.err.println(mf(Msg_Errors_KeyAcquisitonFailure, e.toString()));
         }

         try {
            if (key.isPresent()) {
               output = processWithKey(message, mode, key.get());
            } else {
               output = processWithoutKey(message, mode);
            }
         } catch (VcryptKeyException keyEx) {
            System.err.println(mf(Msg_Errors_KeyProblem, keyEx.toString()));
            System.exit(ExitCodes.KeyProblem.ordinal());
         }
      }

      // print rather than println, so no newline is appended to the encrypted or decrypted text.
      System.out.print(output);
   }

   private static String processWithKey(String message, Mode encryptMode, byte[] key) throws IOException {
      String output = null;
      switch (encryptMode) {
         case Decrypt: output = decrypt(message, key); break;
         case Encrypt: output = encrypt(message, key); break;
         // Only Encrypt and Decrypt reach here, because main handles Keygen before calling this.
         default: throw new UnreachableAreaException();
      }
      return output;
   }

   private static String processWithoutKey(String message, Mode encryptMode) throws IOException {
      String output = null;
      switch (encryptMode) {
         case Decrypt: output = decrypt(message); break;
         case Encrypt: output = encrypt(message); break;
         default: throw new UnreachableAreaException();
      }
      return output;
   }

   /**
    * The message is always the last argument. For example, "-e -k key.txt -- hello" has "--"
    * second to last, so the message is "hello". "-d secret.txt" has "-d" there, so secret.txt is
    * read as UTF-8 text.
    */
   private static String acquireMessage(String[] args) throws IOException {
      //Only a mode was given, so there is no data to work on.
      if (args.length == 1) {
         // Without this exit, args[args.length-2] below would be args[-1] and throw.
         printUsageAndExit(Optional.of(Msg_Errors_MissingData));
      }

      if (useLastArgumentAsMessage(args[args.length-2])) {
         return args[args.length-1];
      } else {
         return getStringFromFile(args[args.length-1]);
      }
   }

   private static String getStringFromFile(String path) throws IOException {
      return new String(getBytesFromFile(path), StandardCharsets.UTF_8);
   }

   private static byte[] getBytesFromFile(String path) throws IOException {
      return Files.readAllBytes(new File(path).toPath());
   }

   /**
    * The key option is recognized only in positions 1 and 2, directly after the mode. Returns
    * empty when no key option is given or when the file cannot be read or decoded.
    */
   private static Optional<byte[]> maybeAcquireKey(String[] args) throws IOException {
      Optional<byte[]> noKey = Optional.empty();

      //See if the key user parameters are of use and truly given.
      //If they are not true, we return straight away.
      if (args.length < 3) {
         return noKey;
      }

      String firstArg = args[1];
      String keyFile = args[2];

      if (!keyOption.equals(firstArg)) {
         return noKey;
      }

      //Note that reading vs. decoding are separated out to
      //try to stay away from repeated printout. Both operations
      //will result in us printing the key extraction failure notice,
      //but only reading will result in the additional unreadable warnings.
      Optional<String> base64key = Optional.empty();
      // A read failure leaves base64key empty, so decoding is skipped and only the general
      // unusable-key warnings follow.
      try {
         //trim the line end that text editors save after the key
         base64key = Optional.of(getStringFromFile(keyFile).trim());
      } catch (IOException e) {
         System.err.println(mf(Msg_Warnings_KeyUnreadable, e));
      }

      if (base64key.isPresent()) {
         try {
            // Base64.decode throws IllegalArgumentException on characters outside the Base64
            // alphabet; that is reported, then the same fallback warnings print.
            return Optional.of(Base64.decode(base64key.get()));
         } catch (IllegalArgumentException e) {
            System.err.println(mf(Msg_Warnings_NotBase64, e));
         }
      }

      System.err.println(mf(Msg_Warnings_Unusable, keyFile));
      // keygenMode is formatted through its toString, so the hint reads "--genkey|-g".
      System.err.println(mf(Msg_Warnings_UseKeygen, keygenMode));
      System.err.println(Msg_Warnings_KeyUsingOtherMethods);
      return noKey;
   }

   private static Mode determineMode(String arg) {
      Optional<Mode> maybeMode = determineModeOption(arg)
         .map(modeMap::get);

      if (!maybeMode.isPresent()) {
         printUsageAndExit(Optional.of(Msg_Errors_NeedsMode));
      }
      // get() cannot fail here, because printUsageAndExit above has already exited when no mode
      // matched.
      return maybeMode.get();
   }

   /**
    * Scans the three mode options, comparing the argument against both the long and short spelling
    * of each.
    */
   private static Optional<Option> determineModeOption(String arg) {
      for (Option option : modeMap.keySet()) {
         if (option.equals(arg)) {
            return Optional.of(option);
         }
      }
      return Optional.empty();
   }

   private static boolean useLastArgumentAsMessage(String potentialFlag) {
      return "--".equals(potentialFlag);
   }

   //Thin wrappers around the Encryption methods

   static String encrypt(String message) {
      return Encryption.encrypt(message);
   }

   static String encrypt(String message, byte[] key) {
      return Encryption.encrypt(message, key);
   }

   static String decrypt(String message) {
      return Encryption.decrypt(message);
   }

   static String decrypt(String message, byte[] key) {
      return Encryption.decrypt(message, key);
   }
}
