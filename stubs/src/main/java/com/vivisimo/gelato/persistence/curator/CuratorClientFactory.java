// Stand-in for the maker's gelato library: one started Curator client on a ZooKeeper ensemble and namespace.
package com.vivisimo.gelato.persistence.curator;

import com.vivisimo.gelato.persistence.PersistenceFactory;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.Closeable;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.CloseableUtils;

public class CuratorClientFactory implements Closeable {

    private final CuratorFramework curatorFramework;

    private CuratorClientFactory(Builder builder) {
        curatorFramework = CuratorFrameworkFactory.builder()
                .connectString(builder.servers)
                .namespace(StringUtils.strip(builder.namespace, "/"))
                .retryPolicy(new ExponentialBackoffRetry(1000, 3))
                .build();
        curatorFramework.start();
    }

    public static class Builder {
        private final String servers;
        private final String namespace;

        /**
         * @param servers comma separated list of host:port
         * @param namespace the namespace all paths are under
         */
        public Builder(String servers, String namespace) {
            Preconditions.checkArgumentNotBlank(servers, "servers");
            Preconditions.checkArgumentNotBlank(namespace, "namespace");
            this.servers = servers;
            this.namespace = namespace;
        }

        /** A started client; it connects in the background. */
        public CuratorClientFactory build() {
            return new CuratorClientFactory(this);
        }
    }

    public PersistenceFactory newPersistenceFactory() {
        return new PersistenceFactory(curatorFramework);
    }

    /** Waits until the client's server is in step with the ensemble's leader. */
    public void performSync(CuratorClient client) throws InterruptedException {
        final CountDownLatch synced = new CountDownLatch(1);
        try {
            client.getCuratorFramework().sync().inBackground((c, event) -> synced.countDown()).forPath("/");
        } catch (Exception e) {
            throw new IllegalStateException("Failed to sync with ZooKeeper.", e);
        }
        synced.await();
    }

    public CuratorFramework getCuratorFramework() {
        return curatorFramework;
    }

    @Override
    public void close() {
        CloseableUtils.closeQuietly(curatorFramework);
    }
}
