/*
 * Loads the "messages" resource bundle for the JVM default locale on the first lookup and returns
 * the string for a key. The locale is read once, when the class initializes, and getString throws
 * MissingResourceException for an absent key.
 */
package com.ibm.dataexplorer.vcrypt.translations;

import java.util.Locale;
import java.util.ResourceBundle;

public class TranslationDatabase {
   private static Locale currentLocale = Locale.getDefault();
   private static ResourceBundle messages;


   static String getTranslationForKey(String key) {
      if (messages == null) {
         init();
      }
      return messages.getString(key);
   }
   
   private static void init() {
      messages = ResourceBundle.getBundle("messages", currentLocale);
   }
}
