package com.ibm.dataexplorer.bigindex.configuration;

/** An LDAP data store; only its name is configured. */
public final class LdapStore extends DataStore {

    LdapStore(String name) {
        super(name);
    }
}
