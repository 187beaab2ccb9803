package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

/**
 * 
 * Applies an xpath expression to an XML.
 */
public class XpathColumnTransform implements ReportColumnTransform {

  private final XPathFactory xPathFactory;
  private final String xpathText;
  
  /**
   * Uses the platform's default XPath implementation.
   */
  public XpathColumnTransform(String xpathText) {
    this(xpathText, XPathFactory.newInstance());
  }
  
  public XpathColumnTransform(String xpathText, XPathFactory xPathFactory) {
    this.xpathText = xpathText;
    this.xPathFactory = xPathFactory;
  }
  
  public String getXpath() {
    return xpathText;
  }
  
  // It is expected that the given value will the XML that the xpath is to be
  // applied to. Yes, this is still not type safe. Too bad.
  @Override
  public Object transform(Object value) {
    // Verify the value is of the correct type.
    if (!(value instanceof Element)) {
      // Null and non-Element values fail here, so this transform must come after whatever yields a
      // DOM Element.
      throw new XpathTransformException(this, value);
    }

    Element xml = (Element)value;
    XPath xPath = xPathFactory.newXPath();
    
    try {
      // The expression is compiled on every call; the result is its string value, such as the text
      // of the first matching node, or "" when nothing matches.
      return xPath.evaluate(xpathText, xml);
    } catch (XPathExpressionException e) {
      throw new XpathTransformException(this, xml, e);
    }
  }
}
