package com.ibm.dataexplorer.bigindex.configuration;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Where a BigIndex cluster keeps its state in ZooKeeper: the servers of the ensemble and the namespace (the root
 * node) that all of its paths are under.
 */
public final class ZookeeperConfiguration {

    private final String namespace;
    private final Collection<ZookeeperEndpoint> endpoints;

    public ZookeeperConfiguration(String namespace, Collection<ZookeeperEndpoint> endpoints) {
        Preconditions.checkArgumentNotBlank(namespace, "namespace");
        Preconditions.checkArgumentNotEmpty(endpoints, "endpoints");

        this.namespace = namespace;
        this.endpoints = ImmutableList.copyOf(endpoints);
    }

    public String getNamespace() {
        return namespace;
    }

    public Collection<ZookeeperEndpoint> getEndpoints() {
        return endpoints;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("namespace", namespace).append("endpoints", endpoints).toString();
    }
}
