package com.ibm.dataexplorer.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XmlCharRefUtilsTest {
   @Test
   void stripsAndReplacesInvalidCharacterReferences() {
      assertEquals("ab&#65;cde", XmlCharRefUtils.stripInvalidCharRefs("a&#x1;b&#65;c&#xD800;d&#1F;e"));
      assertEquals("a?b&#x9;c", XmlCharRefUtils.replaceInvalidCharRefs("a&#8;b&#x9;c", '?'));
   }

   @Test
   void stripsAndReplacesInvalidCharacters() {
      assertEquals("a_b_c", XmlCharRefUtils.replaceInvalidCharacters("a\u0001b\u0002c", '_'));
      assertEquals("abc\t", XmlCharRefUtils.stripInvalidCharacters("a\u0001b\u0084c\u007F\t"));
      assertEquals("a-b-c", XmlCharRefUtils.replaceInvalidCharactersAndRefs("a\u0001b&#x1;c", '-'));
      assertEquals("abc", XmlCharRefUtils.stripInvalidCharactersAndRefs("a\u0001b&#x1;c"));
   }

   @Test
   void findsInvalidCodepoints() {
      assertTrue(XmlCharRefUtils.containsInvalidXml10Codepoint("ok\u0008"));
      assertFalse(XmlCharRefUtils.containsInvalidXml10Codepoint("ok&#x8;"));
      assertTrue(XmlCharRefUtils.isValidXml10Codepoint(0x10000));
      assertTrue(XmlCharRefUtils.isInvalidXml10Codepoint(0xFFFE));
   }
}
