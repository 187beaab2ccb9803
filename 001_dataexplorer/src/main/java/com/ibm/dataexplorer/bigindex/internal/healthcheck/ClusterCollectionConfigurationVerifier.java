/*
 * Checks a collection configuration element for an idle-exit indexer option whose value equals the
 * expected idle time in seconds. Any XPath evaluation error counts as a failed check.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck;

import com.vivisimo.gelato.utils.LoggerUtils;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.w3c.dom.Element;

public class ClusterCollectionConfigurationVerifier {

    private static final Logger LOGGER = LoggerUtils.getLogger(ClusterCollectionConfigurationVerifier.class);

    private final long idleTimeInS;

    public ClusterCollectionConfigurationVerifier(long idleTimeInS) {
        this.idleTimeInS = idleTimeInS;
    }

    public boolean configurationHasIndexerIdleTime(Element collectionConfiguration) {
        final String INDEXER_IDLE_XPATH = "//vse-index-option[@name='idle-exit']";
        try {
            String actualValue = retrieveValueForXpath(INDEXER_IDLE_XPATH, collectionConfiguration);
            // Compares text: with an idle time of 300 only "300" matches, and a missing option
            // gives text that never equals the number.
            if (!actualValue.equals(String.valueOf(idleTimeInS))) {
                return false;
            }
            return true;
        } catch (XPathExpressionException e) {
            // The error is logged and reported as not configured, so the updater rewrites the
            // option instead of failing.
            LOGGER.error("Could not evaluate XPath: [" + INDEXER_IDLE_XPATH + "]");
            return false;
        }
    }

    private String retrieveValueForXpath(String xpathString, Element actualConfiguration)
            throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        XPathExpression expression = xpath.compile(xpathString);
        return expression.evaluate(actualConfiguration);
    }
}
