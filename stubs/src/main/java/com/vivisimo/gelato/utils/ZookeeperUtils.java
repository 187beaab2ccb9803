// Stand-in for the maker's gelato library: a Curator client on a BigIndex ZooKeeper configuration.
package com.vivisimo.gelato.utils;

import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class ZookeeperUtils {

    private ZookeeperUtils() {
    }

    /** A started client on the configuration's servers and namespace; it connects in the background. */
    public static CuratorClientFactory connectToZookeeper(ZookeeperConfiguration zookeeperConfiguration) {
        Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");
        List<String> servers = new ArrayList<String>();
        for (ZookeeperEndpoint endpoint : zookeeperConfiguration.getEndpoints()) {
            servers.add(endpoint.getHost() + ":" + endpoint.getPort());
        }
        return new CuratorClientFactory.Builder(StringUtils.join(servers, ","),
                zookeeperConfiguration.getNamespace()).build();
    }
}
