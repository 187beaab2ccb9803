package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

/**
 * Indicates that <em>all</em> delete-by-ID requests have been enqueued and
 * no more will be coming. Once all of the delete-by-ID responses /have/ been
 * received for the previous delete requests, the delete-by-search will be
 * complete.
 */
public class AllDeleteRequestsEnqueuedEvent implements DeleteBySearchRequestStatusEvent {

}
