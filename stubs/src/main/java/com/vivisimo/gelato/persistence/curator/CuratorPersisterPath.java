// Stand-in for the maker's gelato library: a ZooKeeper path under the client's namespace.
package com.vivisimo.gelato.persistence.curator;

import org.apache.curator.utils.PathUtils;
import org.apache.curator.utils.ZKPaths;

public class CuratorPersisterPath {

    private final String path;

    /** @throws IllegalArgumentException if the path is no valid absolute ZooKeeper path */
    public CuratorPersisterPath(String path) {
        PathUtils.validatePath(path);
        this.path = path;
    }

    public CuratorPersisterPath newPathAppendingChild(String child) {
        return new CuratorPersisterPath(ZKPaths.makePath(path, child));
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
