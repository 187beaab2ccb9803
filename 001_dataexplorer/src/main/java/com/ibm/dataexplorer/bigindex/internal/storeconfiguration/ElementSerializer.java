package com.ibm.dataexplorer.bigindex.internal.storeconfiguration;

import com.vivisimo.gelato.persistence.PersisterSerializer;
import com.vivisimo.gelato.persistence.SerializationException;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.XmlUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ElementSerializer implements PersisterSerializer<Element> {
  
  public ElementSerializer() {
    
  }
  
  @Override
  public Element fromBytes(byte[] data) {
    Preconditions.checkArgumentNotNull(data, "data");
    Element configuration = null;
    try {
      if (data.length > 0) {
        configuration = XmlUtil.newDocument(data).getDocumentElement();
      }
      return configuration;
    } catch (SAXException e) {
      throw new SerializationException(e);
    } catch (IOException e) {
      throw new IllegalStateException("Could not convert byte [" + data.toString()
          + "] to Element", e);
    }
  }

  @Override
  public byte[] toBytes(Element element) {
    Preconditions.checkArgumentNotNull(element, "element");
    try {
      return XmlUtil.nodeToString(element).getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Could not convert element [" + element
          + "] to bytes", e);
    }
  }

}
