/*
 * Runtime exception raised by XpathColumnTransform when its input is not a DOM Element or when
 * XPath evaluation fails. It keeps the transform and the offending value. Both constructors share
 * the message built by makeMessage.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

import javax.xml.xpath.XPathExpressionException;

/**
 * Exception that holds the xpath and the value being evaluated. This is a runtime exception.
 *  
 */
public class XpathTransformException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  private final Object givenValue;
  private final XpathColumnTransform xpathColumnTransform;

  public XpathTransformException(XpathColumnTransform xpathColumnTransform, Object givenValue,
      XPathExpressionException cause) {
    super(makeMessage(xpathColumnTransform, givenValue), cause);
    this.givenValue = givenValue;
    this.xpathColumnTransform = xpathColumnTransform;
  }

  /**
   * Used for an input of the wrong type, so there is no underlying cause.
   */
  public XpathTransformException(XpathColumnTransform xpathColumnTransform, Object givenValue) {
    super(makeMessage(xpathColumnTransform, givenValue));
    this.givenValue = givenValue;
    this.xpathColumnTransform = xpathColumnTransform;
  }

  public XpathColumnTransform getTransformObject() {
    return xpathColumnTransform;
  }

  public Object getGivenValue() {
    return givenValue;
  }

  private static String makeMessage(XpathColumnTransform xpathColumnTransform, Object givenValue) {
    Object valueToUse = givenValue;
    // A null value prints as <null>, so toString is never called on null; for XPath /a this gives
    // "Could not evaluate XPath [/a] for given value [<null>]."
    if (givenValue == null) {
      valueToUse = "<null>";
    }

    return "Could not evaluate XPath [" + xpathColumnTransform.getXpath() + "]" + " for given value [" + valueToUse.toString() + "].";
  }
}
