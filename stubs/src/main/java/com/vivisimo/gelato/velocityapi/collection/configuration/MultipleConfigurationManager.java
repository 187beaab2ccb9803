// Stand-in for the maker's gelato library: the configurations of a cluster collection's shards on the stand-in engine.
package com.vivisimo.gelato.velocityapi.collection.configuration;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.collection.ShardIdentifier;
import com.vivisimo.gelato.velocityapi.collection.configuration.model.IndexerOptions;
import com.vivisimo.gelato.velocityapi.collection.configuration.model.VelocityCollectionConfiguration;

import java.util.List;

import org.w3c.dom.Element;

public class MultipleConfigurationManager {

    /** Receives the configuration of each shard collection. */
    public interface ConfigurationCallback {
        void configuration(ShardConfiguration shardConfiguration);
    }

    private final List<ShardIdentifier> shardIdentifiers;

    MultipleConfigurationManager(List<ShardIdentifier> shardIdentifiers) {
        this.shardIdentifiers = ImmutableList.copyOf(shardIdentifiers);
    }

    /** Calls back once per shard collection that exists, on each instance. */
    public void getConfigurations(ConfigurationCallback callback) {
        Preconditions.checkArgumentNotNull(callback, "callback");
        for (ShardIdentifier shard : shardIdentifiers) {
            Element configuration = StandInEngine.call(engine -> {
                StandInCollection collection = engine.collection(shard.getUrl(), shard.getShardSet());
                return collection == null ? null : collection.getConfiguration();
            });
            if (configuration != null) {
                callback.configuration(new ShardConfiguration(configuration));
            }
        }
    }

    /**
     * Writes the settings into the configuration of every shard collection that exists: an indexer idle timeout
     * becomes the vse-index-option idle-exit, in seconds.
     */
    public void updateConfigurations(VelocityCollectionConfiguration velocityCollectionConfiguration) {
        Preconditions.checkArgumentNotNull(velocityCollectionConfiguration, "velocityCollectionConfiguration");
        IndexerOptions indexerOptions = velocityCollectionConfiguration.getIndexerOptions();
        if (indexerOptions == null || indexerOptions.getIdleTimeoutInSeconds() == null) {
            return;
        }
        String idleExit = String.valueOf(indexerOptions.getIdleTimeoutInSeconds());
        StandInEngine.call(engine -> {
            for (ShardIdentifier shard : shardIdentifiers) {
                StandInCollection collection = engine.collection(shard.getUrl(), shard.getShardSet());
                if (collection != null) {
                    Element configuration = collection.getConfiguration();
                    StandInEngine.setOption(configuration, "vse-index", "vse-index-option", "idle-exit", idleExit);
                    collection.setConfiguration(configuration);
                }
            }
            return null;
        });
    }
}
