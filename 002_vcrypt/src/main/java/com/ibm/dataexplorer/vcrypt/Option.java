/*
 * Pairs a long and short command-line flag. equals(String) matches either spelling, and toString
 * gives "long|short" for usage text.
 */
package com.ibm.dataexplorer.vcrypt;

class Option {
   private String longArg;
   private String shortArg;

   public Option(String longArg, String shortArg) {
      this.longArg = longArg;
      this.shortArg = shortArg;
   }

   public boolean equals(String string) {
      return this.longArg.equals(string) || this.shortArg.equals(string);
   }

   @Override
   public String toString() {
      return longArg + "|" + shortArg;
   }
}
