/*
 * Drives Main through run, which starts it as a separate java process and returns its exit code,
 * standard output and standard error. The tests cover key generation, an encrypt and decrypt round
 * trip through files, and the failures for a missing message file, a too-small key and no
 * arguments.
 */
package com.ibm.dataexplorer.vcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the command line as its users do, in a JVM of its own (it calls {@link System#exit}).
 */
class MainTest {
   @TempDir
   Path dir;

   @Test
   void generatedKeyFileEncryptsAndDecrypts() throws Exception {
      Result key = run("--genkey");
      // The output of --genkey must be Base64 text that decodes to exactly 16 bytes.
      assertEquals(16, java.util.Base64.getDecoder().decode(key.out).length);
      // saved with a line end, as text editors do
      Path keyFile = Files.write(dir.resolve("k"), (key.out + "\n").getBytes(StandardCharsets.UTF_8));

      // The argument after -- is the message itself, while in the missing-file test a bare
      // argument is read as a file name.
      Result encrypted = run("--encrypt", "--keyfile", keyFile.toString(), "--", "hello");
      assertTrue(encrypted.out.startsWith("[[vcrypt/3]]"), encrypted.out);

      Path message = Files.write(dir.resolve("msg"), encrypted.out.getBytes(StandardCharsets.UTF_8));
      // The short options -d and -k behave like the long ones, and here the message comes from the
      // file written above.
      assertEquals("hello", run("-d", "-k", keyFile.toString(), message.toString()).out);
   }

   @Test
   void missingMessageFileIsReported() throws Exception {
      Result result = run("-e", dir.resolve("absent").toString());
      // Exit codes are the ordinals of ExitCodes, so reordering its constants changes what the
      // process returns.
      assertEquals(ExitCodes.MessageAcquisition.ordinal(), result.exit);
      assertTrue(result.err.contains("absent") && result.err.contains("does not exist"), result.err);
   }

   @Test
   void aKeyThatIsTooSmallFails() throws Exception {
      Path keyFile = Files.write(dir.resolve("k"), "AAAA".getBytes(StandardCharsets.UTF_8));
      Result result = run("-e", "-k", keyFile.toString(), "--", "hello");
      assertEquals(ExitCodes.KeyProblem.ordinal(), result.exit);
      // On a key failure nothing reaches standard output, and the reason goes to standard error.
      assertEquals("", result.out);
      assertTrue(result.err.contains("too small"), result.err);
   }

   @Test
   void noArgumentsPrintsUsage() throws Exception {
      Result result = run();
      assertEquals(1, result.exit);
      assertEquals("", result.out);
      assertTrue(result.err.contains("--genkey|-g"), result.err);
   }

   /**
    * Uses the java binary and class path of the running test JVM, so Main runs with the same
    * classes.
    */
   private static Result run(String... args) throws IOException, InterruptedException {
      List<String> command = new ArrayList<>(Arrays.asList(
         System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
         "-cp", System.getProperty("java.class.path"), Main.class.getName()));
      command.addAll(Arrays.asList(args));
      Process process = new ProcessBuilder(command).start();
      // Reads all of standard output, then all of standard error, and only then waits for the exit
      // code.
      String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
      return new Result(process.waitFor(), out, err);
   }

   private static final class Result {
      final int exit;
      final String out;
      final String err;

      Result(int exit, String out, String err) {
         this.exit = exit;
         this.out = out;
         this.err = err;
      }
   }
}
