package com.ibm.dataexplorer.bigindex.configuration;

/** A federated data store; only its name is configured. */
public final class FederatedStore extends DataStore {

    FederatedStore(String name) {
        super(name);
    }
}
