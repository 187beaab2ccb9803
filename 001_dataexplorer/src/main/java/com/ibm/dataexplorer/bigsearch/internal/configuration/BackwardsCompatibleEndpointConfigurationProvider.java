/*
 * Lets a VelocityEndpoint be passed where a BigIndexConfigurationProvider is expected. The only
 * usable value it carries is the endpoint returned by getVelocityEndpoint.
 */
package com.ibm.dataexplorer.bigsearch.internal.configuration;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;

/**
 * Class which wraps a VelocityEndpoint for backwards compatibility.
 * It does not provide a Configuration itself; the load methods throw
 * an UnsupportedOperationException.
 */
@Deprecated
public class BackwardsCompatibleEndpointConfigurationProvider implements BigIndexConfigurationProvider {
    
    /**
     * Not checked for null, so getVelocityEndpoint returns whatever the constructor was given,
     * null included.
     */
    private final VelocityEndpoint velocityEndpoint;

    @Deprecated
    public BackwardsCompatibleEndpointConfigurationProvider(VelocityEndpoint velocityEndpoint) {
        this.velocityEndpoint = velocityEndpoint;
    }
    
    @Deprecated
    public VelocityEndpoint getVelocityEndpoint() {
        return this.velocityEndpoint;
    }

    /**
     * Throws on every call, the first included, so this class never produces or caches a
     * Configuration.
     */
    @Deprecated
    @Override
    public Configuration loadConfiguration() {
        throw new UnsupportedOperationException("This configuration provider is only meant for backwards compatibility with BigSearch 1.0 and does not actually provider a Configuration");
    }

    @Deprecated
    @Override
    public Configuration forceReloadConfiguration() {
        // Behaves like loadConfiguration: there is no configuration to reload, so it always
        // throws.
        throw new UnsupportedOperationException("This configuration provider is only meant for backwards compatibility with BigSearch 1.0 and does not actually provider a Configuration");
    }

}
