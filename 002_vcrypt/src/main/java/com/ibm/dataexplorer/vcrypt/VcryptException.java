/*
 * Unchecked base exception for vcrypt errors, with a message and an optional cause.
 */
package com.ibm.dataexplorer.vcrypt;

public class VcryptException extends RuntimeException {
   public VcryptException(String message, Throwable cause) {
      super(message, cause);
   }
   public VcryptException(String message) {
      super(message);
   }
}
