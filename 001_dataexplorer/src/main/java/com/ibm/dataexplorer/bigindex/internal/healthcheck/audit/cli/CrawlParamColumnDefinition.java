package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReflectiveColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnAccumulator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnTransform;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnValueGetter;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.RowDataSource;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.XpathColumnTransform;

import java.util.List;

/**
 * An implementation of a {@link ReportColumnDefinition} that knows how to extract crawl
 * parameters from the AXL.
 *
 */
class CrawlParamColumnDefinition implements ReportColumnDefinition
{
    /**
     * The wrapped reflective column reads its value through this method on each row source.
     * VelocityInstanceAdapter.Collection provides it as an Element.
     */
    private static final String COLLECTION_XML_METHOD_NAME = "getCollectionXml";

    /**
     * Not final, because addTransform and addAccumulator replace the wrapped definition.
     */
    ReportColumnDefinition decoratedColumnDefinition;

    /**
     * Creates a column definition which knows how to get the named AXL crawl parameter
     * from the AXL.
     *
     * @param columnName the column name
     * @param axlFunctionName the name of the AXL function to get the parameter value from
     * @param axlFunctionArg the name of the argument to get the value for
     */
    CrawlParamColumnDefinition(String columnName, String axlFunctionName, String axlFunctionArg)
    {
        this(
                axlFunctionName,
                axlFunctionArg,
                new ReflectiveColumnDefinition(columnName, COLLECTION_XML_METHOD_NAME));
    }

    /*
     * Constructor that takes the column definition to decorate.
     */
    CrawlParamColumnDefinition(String axlFunctionName, String axlFunctionArg, ReportColumnDefinition decoratedColumnDefinition)
    {
        // For example, function "f" and argument "a" give .../crawler/call-function[@name =
        // "f"]/with[@name = "a"]/text(). The result is the text of that with element.
        String crawlParamXpath = "/vse-collection/vse-config/crawler/call-function[@name = \"" + axlFunctionName + "\"]/with[@name = \"" + axlFunctionArg + "\"]/text()";
        XpathColumnTransform xpathColumnTransform
            = new XpathColumnTransform(crawlParamXpath);

        // The XPath transform is added first, ahead of any transform added later through
        // addTransform.
        this.decoratedColumnDefinition = decoratedColumnDefinition
                .addTransform(xpathColumnTransform);
    }

    @Override
    public String getColumnName()
    {
        return decoratedColumnDefinition.getColumnName();
    }

    @Override
    public ReportColumnValueGetter getGetter(RowDataSource rowDataSource)
    {
        return decoratedColumnDefinition.getGetter(rowDataSource);
    }

    @Override
    public ReportColumnDefinition addAccumulator(ReportColumnAccumulator accumulator)
    {
        // The result is stored because the wrapped definition may return a different object.
        // Returning this keeps this wrapper as the object callers hold.
        decoratedColumnDefinition = decoratedColumnDefinition.addAccumulator(accumulator);
        return this;
    }

    @Override
    public ReportColumnDefinition addTransform(ReportColumnTransform transform)
    {
        decoratedColumnDefinition = decoratedColumnDefinition.addTransform(transform);
        return this;
    }

    @Override
    public List<ReportColumnAccumulator> getAccumulators()
    {
        return decoratedColumnDefinition.getAccumulators();
    }

    @Override
    public List<ReportColumnTransform> getTransforms()
    {
        return decoratedColumnDefinition.getTransforms();
    }

}
