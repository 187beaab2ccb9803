package com.ibm.dataexplorer.vcrypt;

import static com.ibm.dataexplorer.vcrypt.translations.Translations.*;

/**
 * Thrown when a branch is reached that should be impossible,
 * because only legal values could have led there.
 */
class UnreachableAreaException extends IllegalStateException {
   /**
    * Unchecked, so the switch defaults that throw it need no throws clause.
    */
   public UnreachableAreaException() {
      super(Msg_Exceptions_NotHere);
   }
}
