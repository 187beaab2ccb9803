// Stand-in for the maker's gelato library: persistent stores on one Curator client.
package com.vivisimo.gelato.persistence;

import com.vivisimo.gelato.persistence.curator.CuratorPersisterPath;

import org.apache.curator.framework.CuratorFramework;

public class PersistenceFactory {

    private final CuratorFramework curatorFramework;

    public PersistenceFactory(CuratorFramework curatorFramework) {
        this.curatorFramework = curatorFramework;
    }

    /** A store whose keys are the child nodes of the path. */
    public <V> PersistentKeyValueStore<V> newPersistentKeyValueStore(CuratorPersisterPath path,
            PersisterSerializer<V> serializer) {
        return new CuratorPersistentKeyValueStore<V>(curatorFramework, path, serializer);
    }

    /** The raw client, for what the stores don't offer (e.g. versioned writes). */
    public CuratorFramework getCuratorFramework() {
        return curatorFramework;
    }
}
