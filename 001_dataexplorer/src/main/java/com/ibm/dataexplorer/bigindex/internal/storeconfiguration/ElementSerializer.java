/*
 * Converts DOM elements to and from bytes for the persistence layer: toBytes renders the element
 * as an XML string encoded in UTF-8, and fromBytes parses the bytes back into a document and
 * returns its root element.
 */
package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.vivisimo.gelato.persistence.PersisterSerializer;
import com.vivisimo.gelato.persistence.SerializationException;
import com.vivisimo.gelato.utils.Preconditions;
import com.ibm.dataexplorer.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;

public class ElementSerializer implements PersisterSerializer<Element> {
  
  public ElementSerializer() {
    
  }
  
  @Override
  public Element fromBytes(byte[] data) {
    Preconditions.checkArgumentNotNull(data, "data");
    Element configuration = null;
    try {
      // An empty array yields null rather than a parse error, so an empty stored value reads as no
      // configuration.
      if (data.length > 0) {
        configuration = XmlUtils.newDocument(new ByteArrayInputStream(data)).getDocumentElement();
      }
      return configuration;
    } catch (XmlUtils.SAXRuntimeException e) {
      throw new SerializationException(e);
    } catch (XmlUtils.IORuntimeException e) {
      throw new IllegalStateException("Could not convert byte [" + data.toString()
          + "] to Element", e);
    }
  }

  @Override
  public byte[] toBytes(Element element) {
    Preconditions.checkArgumentNotNull(element, "element");
    try {
      return XmlUtils.nodeToString(element).getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Could not convert element [" + element
          + "] to bytes", e);
    }
  }

}
