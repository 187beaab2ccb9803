package com.ibm.dataexplorer.bigindex.storeconfiguration;

import com.vivisimo.gelato.utils.Preconditions;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.w3c.dom.Element;

/**
 * Encapsulates a configuration of a Data Explorer cluster collection store.
 * 
 */
public class DataExplorerStoreConfiguration {

    private final String clusterCollectionStoreName;
    /**
     * The DOM Element is stored by reference and getConfiguration returns that same reference, so
     * changing the returned Element also changes this object's equality and hash.
     */
    private final Element collectionConfiguration;

    /**
     * Only the Builder calls this constructor, so an instance always has a non-blank store name
     * and a non-null configuration.
     */
    private DataExplorerStoreConfiguration(Builder builder) {
	this.clusterCollectionStoreName = builder.clusterCollectionStoreName;
	this.collectionConfiguration = builder.collectionConfiguration;

    }

    /**
     * Builds an instance of {@link DataExplorerStoreConfiguration}.
     * 
     */
    public static class Builder {
	private final String clusterCollectionStoreName;
	private final Element collectionConfiguration;

	/**
	 * Constructs this builder
	 * 
	 * @param clusterCollectionStoreName
	 *            Name of the Data Explorer collection being configured.
	 * @param collectionConfiguration
	 *            Actual collection configuration.
	 */
	public Builder(String clusterCollectionStoreName, Element collectionConfiguration) {
	    Preconditions.checkArgumentNotBlank(clusterCollectionStoreName, "clusterCollectionStoreName");
	    Preconditions.checkArgumentNotNull(collectionConfiguration, "collectionConfiguration");
	    this.clusterCollectionStoreName = clusterCollectionStoreName;
	    this.collectionConfiguration = collectionConfiguration;
	}

	/**
	 * Builds a new instance of DataExplorerStoreConfiguration
	 * 
	 * @return a new instance of DataExplorerStoreConfiguration
	 */
	public DataExplorerStoreConfiguration build() {
	    return new DataExplorerStoreConfiguration(this);
	}
    };

    /**
     * Returns the name of this collection
     * 
     * @return the name of this collection
     */
    public String getStoreName() {
	return clusterCollectionStoreName;
    }

    /**
     * @return the collectionConfiguration
     */
    public Element getConfiguration() {
	return collectionConfiguration;
    }

    @Override
    public int hashCode() {
	// Hash and equality use the same two fields; keep them in step when either changes. Element
	// comparison uses the DOM implementation's own equals.
	return new HashCodeBuilder().append(clusterCollectionStoreName).append(collectionConfiguration).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (obj == this) {
	    return true;
	}
	// Comparing exact classes instead of using instanceof keeps equals symmetric, because this
	// class is not final and could be subclassed.
	if (obj.getClass() != getClass()) {
	    return false;
	}
	DataExplorerStoreConfiguration rhs = (DataExplorerStoreConfiguration) obj;
	return new EqualsBuilder().append(this.clusterCollectionStoreName, rhs.clusterCollectionStoreName)
		.append(this.collectionConfiguration, rhs.collectionConfiguration).isEquals();
    }

    @Override
    public String toString() {
	return new ToStringBuilder(this).append("clusterCollectionStoreName", clusterCollectionStoreName)
		.append("collectionConfiguration", collectionConfiguration).toString();
    }

}
