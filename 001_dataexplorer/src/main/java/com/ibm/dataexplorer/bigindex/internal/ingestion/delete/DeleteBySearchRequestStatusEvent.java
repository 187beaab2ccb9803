package com.ibm.dataexplorer.bigindex.internal.ingestion.delete;

/**
 * Interface that abstracts the kinds of events that can happen as part of
 * delete-by-search.
 */
public interface DeleteBySearchRequestStatusEvent {

}
