// Stand-in for the maker's gelato library: a handle on a factory's Curator client.
package com.vivisimo.gelato.persistence.curator;

import java.io.Closeable;

import org.apache.curator.framework.CuratorFramework;

public class CuratorClient implements Closeable {

    private final CuratorFramework curatorFramework;

    public CuratorClient(CuratorClientFactory factory) {
        this.curatorFramework = factory.getCuratorFramework();
    }

    CuratorFramework getCuratorFramework() {
        return curatorFramework;
    }

    /** Lets go of the handle; the factory's client stays open until the factory is closed. */
    @Override
    public void close() {
    }
}
