/*
 * Turns a list of CrawlRemoteConnectionStatus objects into an immutable list of "name=...,
 * state=..." strings, one for each connection in input order. A null value gives an empty list,
 * while a value that is not a List, or any element of another type, raises
 * IllegalArgumentException.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnTransform;
import com.vivisimo.gelato.stubs.CrawlRemoteConnectionStatus;

import java.util.List;

/**
 * Extract a list of the crawl remote connection names and states from the connection status information.
 *
 */
public class RemoteConnectionStatusTransform implements ReportColumnTransform
{
    @Override
    @SuppressWarnings("unchecked")
    public Object transform(Object value)
    {
        ImmutableList.Builder<String> builder = new ImmutableList.Builder<String>();

        if (value == null)
        {
            // A null value is treated as having no connections rather than as an error.
            return builder.build();
        }
        else if (!(value instanceof List<?>))
        {
            throw new IllegalArgumentException("List expected.");
        }
        // The cast is unchecked, so each element's type is checked in the loop before it is used.
        List<CrawlRemoteConnectionStatus> connectionStatuses = (List<CrawlRemoteConnectionStatus>) value;
        for (Object connectionStatusObject : connectionStatuses)
        {
            if (!(connectionStatusObject instanceof CrawlRemoteConnectionStatus))
            {
                throw new IllegalArgumentException("CrawlRemoteConnectionStatus expected.");
            }
            CrawlRemoteConnectionStatus connectionStatus
                = (CrawlRemoteConnectionStatus) connectionStatusObject;

            // String concatenation turns a null name or state into the text "null", so the
            // immutable builder never receives a null element.
            builder.add("name=" + connectionStatus.getName() + ", state=" + connectionStatus.getState());
        }
        return builder.build();
    }

}
