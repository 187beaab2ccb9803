package com.ibm.dataexplorer.bigsearch.endpoint;

/**
 * Interface representing a connection endpoint for index updates.
 */
@Deprecated
public interface Configuration
{
}
