package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import java.util.Collection;

/**
 * Encapsulates the way we fetch the instance keys that are needed
 * in order to perform the health check audit.
 *
 */
interface InstanceKeysGetter
{
    /**
     * The file-based implementation never returns an empty collection, because an empty file
     * throws. The ZooKeeper one may return an empty collection.
     */
    public Collection<VelocityInstanceKey>  getInstanceKeys();

}
