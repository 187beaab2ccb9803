// Stand-in for the maker's gelato library: a persistent store on Curator; keys are the child nodes of a path.
package com.vivisimo.gelato.persistence;

import com.vivisimo.gelato.persistence.curator.CuratorPersisterPath;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.CuratorCache;
import org.apache.curator.framework.recipes.cache.CuratorCacheListener;
import org.apache.curator.utils.ZKPaths;
import org.apache.zookeeper.KeeperException;

class CuratorPersistentKeyValueStore<V> implements PersistentKeyValueStore<V> {

    private final CuratorFramework client;
    private final String path;
    private final PersisterSerializer<V> serializer;
    private final List<CuratorCache> caches = new CopyOnWriteArrayList<CuratorCache>();

    CuratorPersistentKeyValueStore(CuratorFramework client, CuratorPersisterPath path,
            PersisterSerializer<V> serializer) {
        this.client = client;
        this.path = path.getPath();
        this.serializer = serializer;
    }

    @Override
    public V load(PersistentKeyValueStoreKey key) {
        try {
            return serializer.fromBytes(client.getData().forPath(ZKPaths.makePath(path, key.toKey())));
        } catch (KeeperException.NoNodeException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load [" + key.toKey() + "] from " + this, e);
        }
    }

    @Override
    public void save(PersistentKeyValueStoreKey key, V value) {
        try {
            client.create().orSetData().creatingParentContainersIfNeeded()
                    .forPath(ZKPaths.makePath(path, key.toKey()), serializer.toBytes(value));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to save [" + key.toKey() + "] to " + this, e);
        }
    }

    /**
     * Watches the path's children for this listener: keys whose value is null (e.g. empty nodes)
     * are not reported, and a deletion only for a key that had a value.
     */
    @Override
    public void addListener(final PersistentKeyValueStoreListener<V> listener) {
        final CuratorCache cache = CuratorCache.build(client, path);
        cache.listenable().addListener(CuratorCacheListener.builder()
                .forCreatesAndChanges((oldNode, node) -> {
                    V value = valueOfChild(node);
                    if (value != null) {
                        listener.newValueAddedOrUpdated(keyOf(node), value);
                    }
                })
                .forDeletes(node -> {
                    if (valueOfChild(node) != null) {
                        listener.deleted(keyOf(node));
                    }
                })
                .forInitialized(() -> listener.reset(cache.stream().filter(this::isChild)
                        .map(this::keyOf).collect(Collectors.toList())))
                .build());
        caches.add(cache);
        cache.start();
    }

    private boolean isChild(ChildData node) {
        return path.equals(ZKPaths.getPathAndNode(node.getPath()).getPath());
    }

    private PersistentKeyValueStoreKey keyOf(ChildData node) {
        return new StringPersistentKey(ZKPaths.getNodeFromPath(node.getPath()));
    }

    private V valueOfChild(ChildData node) {
        return isChild(node) ? serializer.fromBytes(node.getData()) : null;
    }

    /** Stops the watches; the client stays open. */
    @Override
    public void close() {
        for (CuratorCache cache : caches) {
            cache.close();
        }
        caches.clear();
    }

    @Override
    public String toString() {
        return "persistent store at [" + path + "]";
    }
}
