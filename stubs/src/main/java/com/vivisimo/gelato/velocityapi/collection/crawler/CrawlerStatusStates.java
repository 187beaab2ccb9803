// Stand-in for the maker's gelato library: the states of a collection's crawler.
package com.vivisimo.gelato.velocityapi.collection.crawler;

public enum CrawlerStatusStates {
    CRAWLER_RUNNING,
    CRAWLER_STOPPED,
    /** There is no such collection on the instance. */
    COLLECTION_NOT_FOUND
}
