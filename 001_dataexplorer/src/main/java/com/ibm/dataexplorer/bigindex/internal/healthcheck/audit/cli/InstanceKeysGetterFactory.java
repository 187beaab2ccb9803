package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

/**
 * Creates an {@link InstanceKeysGetter} object based on the user-provided {@link AuditToolOptions}.
 *
 */
public class InstanceKeysGetterFactory
{
    /**
     * Creates an {@link InstanceKeysGetter} object based on the
     * user-provided {@link AuditToolOptions}.
     *
     * @param options the audit tool options
     * @return a ZooKeeper-based getter if ZooKeeper endpoints are given, otherwise a file-based one
     */
    InstanceKeysGetter newFromOptions(AuditToolOptions options)
    {
        // ZooKeeper takes precedence. When endpoints are given, the instance list file is not read
        // at all.
        if (options.getZookeeperEndpoints() != null)
        {
            return new ZookeeperInstanceKeysGetter(options);
        }
        else
        {
            return new FileInstanceKeysGetter(options);
        }
    }
}
