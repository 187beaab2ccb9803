// Stand-in for the maker's gelato library: collection options written into a vse-collection configuration.
package com.vivisimo.gelato.velocityapi;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.w3c.dom.Element;

public class CollectionConfiguration {

    private final Map<String, String> crawlOptions = new TreeMap<>();
    private final Map<String, String> indexOptions = new TreeMap<>();

    /** Seconds the crawler stays idle before it stops; -1 never. */
    public CollectionConfiguration crawlerIdleTime(long seconds) {
        crawlOptions.put("idle-time", String.valueOf(seconds));
        return this;
    }

    /** The index keeps every content of a document. */
    public CollectionConfiguration outputAllContents() {
        indexOptions.put("output-contents", "all");
        return this;
    }

    /** The crawler keeps an audit log of enqueues. */
    public CollectionConfiguration auditLog() {
        crawlOptions.put("audit-log", "true");
        return this;
    }

    /** Sets these options in the vse-collection element, replacing options of the same names. */
    public void applyToConfiguration(Element vseCollection) {
        for (Map.Entry<String, String> option : crawlOptions.entrySet()) {
            StandInEngine.setOption(vseCollection, "crawler", "crawl-option", option.getKey(), option.getValue());
        }
        for (Map.Entry<String, String> option : indexOptions.entrySet()) {
            StandInEngine.setOption(vseCollection, "vse-index", "vse-index-option", option.getKey(), option.getValue());
        }
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("crawlOptions", crawlOptions).append("indexOptions", indexOptions)
                .toString();
    }
}
