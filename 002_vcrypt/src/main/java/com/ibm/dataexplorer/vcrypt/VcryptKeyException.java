/*
 * Unchecked VcryptException subtype for key errors, with a message and an optional cause.
 */
package com.ibm.dataexplorer.vcrypt;

public class VcryptKeyException extends VcryptException {
   public VcryptKeyException(String message, Throwable cause) {
      super(message, cause);
   }
   public VcryptKeyException(String message) {
      super(message);
   }
}
