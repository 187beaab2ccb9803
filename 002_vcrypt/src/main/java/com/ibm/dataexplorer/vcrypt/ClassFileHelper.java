package com.ibm.dataexplorer.vcrypt;

import java.net.URL;
import java.util.Optional;

class ClassFileHelper {

   /**
    * Finds the name of the jar file containing a class via its {@link URL}.
    */
   public static Optional<String> getJarForClass(Class<?> clazz) {
      return getClassURL(clazz)
         .flatMap(ClassFileHelper::getJarForUrl);
   }

   private static Optional<URL> getClassURL(Class<?> clazz) {
      String path = '/' + clazz.getName().replace('.', '/') + ".class";

      URL url = clazz.getResource(path);
      return Optional.ofNullable(url);
   }

   private static Optional<String> getJarForUrl(URL url) {
      // A class loaded from a directory has a file: URL and no jar name, so nothing is reported.
      if (!url.getProtocol().equals("jar")) return Optional.empty();

      //url holds a name something like:
      //    /path/to/vcrypt.jar!...
      //we want "vcrypt.jar"
      String fileName = url.getFile();
      // For example, "file:/opt/lib/vcrypt.jar!/com/ibm/Main.class" becomes
      // "file:/opt/lib/vcrypt.jar" and then "vcrypt.jar".
      fileName = fileName.substring(0, fileName.lastIndexOf('!'));
      fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

      if (fileName.length() > 0) {
         return Optional.of(fileName);
      } else {
         return Optional.empty();
      }
   }

}
