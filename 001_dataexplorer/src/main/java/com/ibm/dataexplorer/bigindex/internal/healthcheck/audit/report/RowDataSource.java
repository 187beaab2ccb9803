package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

/**
 * The data source for a single report row. This is usually a JavaBean. 
 * 
 */
public interface RowDataSource {

}
