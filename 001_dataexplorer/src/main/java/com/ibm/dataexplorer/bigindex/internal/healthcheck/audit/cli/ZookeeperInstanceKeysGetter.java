package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import java.util.Collection;
import java.util.List;

/**
 * An {@link InstanceKeysGetter} implementation which reads instance keys from the big index
 * ZooKeeper namespace.
 *
 */
public class ZookeeperInstanceKeysGetter implements InstanceKeysGetter
{
    private final AuditToolOptions options;

    public ZookeeperInstanceKeysGetter(AuditToolOptions options)
    {
        this.options = options;
    }

    /**
     * Keys from all namespaces are collected in the order given, and duplicates are kept. Every
     * namespace uses the same ZooKeeper endpoints.
     */
    @Override
    public Collection<VelocityInstanceKey> getInstanceKeys()
    {
        List<VelocityInstanceKey> instanceKeys = Lists.newArrayList();
        for (String zookeeperNamespace : options.getZookeeperNamespaces())
        {
            addInstanceKeysFromOneNamespaceToList(zookeeperNamespace, instanceKeys);
        }
        return instanceKeys;
    }

    private void addInstanceKeysFromOneNamespaceToList(String zookeeperNamespace, List<VelocityInstanceKey> instanceKeys)
    {
        ZookeeperConfiguration zookeeperConfiguration = new ZookeeperConfiguration(
                zookeeperNamespace,
                options.getZookeeperEndpoints());

        ZookeeperBigIndexConfigurationProvider configurationProvider
            = new ZookeeperBigIndexConfigurationProvider(zookeeperConfiguration);
        // The provider is closed even when loading fails. The exception then ends the loop, so
        // getInstanceKeys returns nothing for the namespaces already read.
        try
        {
            Configuration configuration = configurationProvider.loadConfiguration();
            for (DataExplorerEngineInstance engineInstance : configuration.getDataSources().getDataExplorerEngineInstances())
            {
                instanceKeys.add(getVelocityInstanceKeyFor(engineInstance));
            }
        }
        finally
        {
            configurationProvider.close();
        }
    }

    /**
     * The URL and credentials are passed through as stored in the configuration.
     */
    private VelocityInstanceKey getVelocityInstanceKeyFor(DataExplorerEngineInstance engineInstance)
    {
        return new VelocityInstanceKey(
                engineInstance.getUrl(),
                engineInstance.getUsername(),
                engineInstance.getPassword());
    }
}
