/*
 * Checks parsing, printing with and without indentation and preamble, parse errors, wrapping
 * elements, and iterating over only the child elements.
 */
package com.ibm.dataexplorer.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlUtilsTest {
   @Test
   void parsesPrettyPrintsAndParsesAgain() {
      Document document = XmlUtils.newDocument("<root><a x='1'/><!--c--><b>t</b></root>");
      String pretty = XmlUtils.nodeToString(document, XmlUtils.PrettyPrintMode.INDENT_TWO_SPACES);
      assertTrue(pretty.startsWith("<?xml"), pretty);

      // The indented text is parsed again, so the whitespace that indentation adds must not stop
      // getFirstChildByName from finding a and b.
      Element reparsed = XmlUtils.stringToElement(pretty);
      assertEquals("1", XmlUtils.getFirstChildByName(reparsed, "a").getAttribute("x"));
      assertEquals("t", XmlUtils.getFirstChildByName(reparsed, "b").getTextContent());
      // Printed without a preamble, the element stays on one line, its single-quoted attribute
      // comes out in double quotes, and the comment is kept.
      assertEquals("<root><a x=\"1\"/><!--c--><b>t</b></root>",
         XmlUtils.nodeToStringWithNoPreamble(document.getDocumentElement()));
   }

   @Test
   void refusesMalformedXml() {
      assertThrows(XmlUtils.SAXRuntimeException.class, () -> XmlUtils.newDocument("<bad"));
   }

   @Test
   void wrapsNodes() {
      // Each element comes from a separate parse, and the wrapper must hold both in the given
      // order.
      Element wrapped = XmlUtils.wrapNodesIn("wrap",
         new Element[] { XmlUtils.stringToElement("<p/>"), XmlUtils.stringToElement("<q/>") });
      assertEquals("<wrap><p/><q/></wrap>", XmlUtils.nodeToStringWithNoPreamble(wrapped));
   }

   @Test
   void iteratesOnlyTheChildElements() {
      // The text and comment children are skipped, leaving only a and b.
      Element root = XmlUtils.stringToElement("<root>text<a/><!--c--><b/></root>");
      List<String> names = new ArrayList<>();
      for (Element element : ElementIterable.elementsIn(root.getChildNodes())) {
         names.add(element.getTagName());
      }
      assertEquals(List.of("a", "b"), names);
   }
}
