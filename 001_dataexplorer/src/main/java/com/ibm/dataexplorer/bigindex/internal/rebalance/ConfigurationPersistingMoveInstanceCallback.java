/*
 * When the new instance finishes rebasing, applies the shard move's changes to the configuration
 * and persists the result. If the save fails with a version mismatch, it reloads the
 * configuration, applies the changes again and retries. The first attempt uses the configuration
 * given at construction, and later attempts use reloaded copies. Equality, hash code and toString
 * are all based on the same four collaborators.
 */
package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationVersionMismatchException;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.velocityapi.collection.MoveInstanceCallback;
import com.vivisimo.gelato.velocityapi.collection.MoveInstanceRequest;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;

/**
 * Implements {@link MoveInstanceCallback} to handle updating and persisting configuration after instance move is complete.
 */
public class ConfigurationPersistingMoveInstanceCallback implements MoveInstanceCallback {

    private final static Logger LOGGER = LoggerUtils.getLogger(ConfigurationPersistingMoveInstanceCallback.class);
    
    private final ShardMoveConfigurationUpdater shardMoveConfigurationUpdater;
    private final BigIndexConfigurationProvider provider;
    private final BigIndexConfigurationPersister persister;
    /**
     * This snapshot is used only for the first save attempt, and retries start from a forced
     * reload instead.
     */
    private final Configuration configuration;
    
    /**
     * Creates a new instance of this class.
     * 
     * @param shardMoveConfigurationUpdater     a class that updates the configuration for the shard move
     * @param provider                          a configuration provider
     * @param persister                         a configuration persister
     * @param configuration                     the configuration to update when the move is complete
     */
    public ConfigurationPersistingMoveInstanceCallback(ShardMoveConfigurationUpdater shardMoveConfigurationUpdater, BigIndexConfigurationProvider provider, 
                                                       BigIndexConfigurationPersister persister, Configuration configuration) {
        this.persister = persister;
        this.provider = provider;
        this.shardMoveConfigurationUpdater = shardMoveConfigurationUpdater;
        this.configuration = configuration;
    }
    
    @Override
    public void newInstanceDoneRebasing(MoveInstanceRequest request) {
        LOGGER.debug("Updating configuration for move[{}]", request);
        // The update is computed once before the loop. Inside the loop it is recomputed only after
        // a version mismatch.
        Configuration updatedConfiguration = shardMoveConfigurationUpdater.updateConfiguration(this.configuration);
        
        boolean versionChanged;
        // The loop ends only when a save succeeds or some other exception leaves the method. For
        // example, if the first save hits a mismatch, the configuration is reloaded, updated and
        // versionChanged becomes true. If the second save succeeds, the flag stays false and the
        // loop exits.
        do{
            // Resetting the flag on every pass is what lets a successful save after a retry end
            // the loop.
            versionChanged = false;
            try {
                persister.saveConfiguration(updatedConfiguration);
            } catch(BigIndexConfigurationVersionMismatchException e) {
                // Refresh the configuration and attempt to update it again
                updatedConfiguration = shardMoveConfigurationUpdater.updateConfiguration(this.provider.forceReloadConfiguration());
                versionChanged = true;
            } catch(RuntimeException e) {
                // Any other runtime exception is passed on unchanged, which ends the loop without
                // a further retry.
                throw e;
            }
        } while (versionChanged);
    }
    
    @Override
    public String toString() {
        // Lists all four collaborators so that log messages can tell callbacks apart.
        return new ToStringBuilder(this).
            append("shardMoveConfigurationUpdater", this.shardMoveConfigurationUpdater).
            append("provider", this.provider).
            append("persister", this.persister).
            append("configuration", this.configuration).toString();
    }
    
    @Override
    public int hashCode() {
        // This uses the same four fields as equals, so two callbacks that are equal also produce
        // the same hash.
        return new HashCodeBuilder().append(this.shardMoveConfigurationUpdater).append(this.persister).
                      append(this.provider).append(this.configuration).hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance is never equal to an instance of this
        // class, even when the fields match.
        if(this.getClass() != obj.getClass()) {
            return false;
        }
        
        ConfigurationPersistingMoveInstanceCallback rhs = (ConfigurationPersistingMoveInstanceCallback) obj;
        return new EqualsBuilder().append(this.shardMoveConfigurationUpdater, rhs.shardMoveConfigurationUpdater).
                                   append(this.persister, rhs.persister).
                                   append(this.provider, rhs.provider).
                                   append(this.configuration, rhs.configuration).isEquals();
    }
}
