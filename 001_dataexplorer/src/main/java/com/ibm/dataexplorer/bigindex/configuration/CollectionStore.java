/*
 * Describes a store held in one named collection, adding that collection name to the name
 * DataStore keeps and to equality, hashing and the text form.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** A data store held in one (unsharded) Data Explorer collection. */
public final class CollectionStore extends DataStore {

    private final String collectionName;

    /**
     * Package-private, so only this package creates these stores directly, as ConfigurationFromXml
     * does; the store name goes to DataStore first, then a blank collection name is refused.
     */
    CollectionStore(String name, String collectionName) {
        super(name);
        Preconditions.checkArgumentNotBlank(collectionName, "collectionName");

        this.collectionName = collectionName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(collectionName).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The cast is reached only when super.equals returned true, so it relies on that check
        // having already turned away null and objects of other classes.
        return super.equals(obj) && collectionName.equals(((CollectionStore) obj).collectionName);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("name", getName()).append("collectionName", collectionName)
                .toString();
    }
}
