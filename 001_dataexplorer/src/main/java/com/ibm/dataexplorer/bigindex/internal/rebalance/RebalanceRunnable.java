/*
 * Runs one rebalance for a cluster collection store. It connects to ZooKeeper, takes the global
 * rebalance lock and then the store lock, checks that the store has a base port, and converts the
 * requested instances. It then generates the shard moves, orders them with RebalancePlanner and
 * hands them to a SequentialRebalancePlanExecutor. Failures go to the request's RebalanceCallback
 * as errors. stop() can be called from another thread while run() is active; the two share the
 * volatile stopped flag and executor field. finished() is always signalled, and the ZooKeeper
 * client and provider are closed.
 */
package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ClusterCollectionStore;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataStore;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreLocker;
import com.ibm.dataexplorer.bigindex.rebalance.BigIndexRebalanceException;
import com.ibm.dataexplorer.bigindex.rebalance.InvalidStoreRebalanceException;
import com.ibm.dataexplorer.bigindex.rebalance.NoBasePortDefinedRebalanceException;
import com.ibm.dataexplorer.bigindex.rebalance.NotEnoughServersToMoveMirrorsRebalanceException;
import com.ibm.dataexplorer.bigindex.rebalance.RebalanceCallback;
import com.ibm.dataexplorer.bigindex.rebalance.RebalanceError;
import com.ibm.dataexplorer.bigindex.rebalance.RebalanceRequest;
import com.ibm.dataexplorer.bigindex.rebalance.RebalanceStatus;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.persistence.locker.DistributedLockerFactory;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.ZookeeperUtils;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Rebalance task responsible for doing a rebalance, given a rebalance request. Will call the
 * error/status callbacks.
 *
 *
 */
public class RebalanceRunnable implements Runnable {
    private static final Logger LOGGER = LoggerUtils.getLogger(RebalanceRunnable.class);
    private final ZookeeperConfiguration zookeeperConfiguration;
    private final RebalanceRequest rebalanceRequest;
    private final RebalanceRunnableCallback runnableCallback;
    private final long progressTimeoutInMs;

    /**
     * Set by stop(), possibly from another thread; volatile so run() sees it between planning and
     * execution. run() clears it again after executePlan returns.
     */
    private volatile boolean stopped = false;
    /**
     * Stays null until run() has a plan. A stop() before then can only set the flag, so run()
     * rechecks the flag after assigning this field.
     */
    private volatile SequentialRebalancePlanExecutor executor;

    public RebalanceRunnable(final ZookeeperConfiguration zookeeperConfiguration,
            final RebalanceRequest rebalanceRequest, final long progressTimeoutInMs,
            final RebalanceRunnableCallback callback) {
        this.zookeeperConfiguration = zookeeperConfiguration;
        this.runnableCallback = callback;
        this.rebalanceRequest = rebalanceRequest;
        this.progressTimeoutInMs = progressTimeoutInMs;
    }

    @Override
    public void run() {
        final RebalanceCallback rebalanceCallback = rebalanceRequest.getRebalanceCallback();
        final BigIndexConfigurationPersister persister =
                new ZookeeperBigIndexNonValidatingPersister(zookeeperConfiguration);
        final ZookeeperBigIndexConfigurationProvider provider =
                new ZookeeperBigIndexConfigurationProvider(zookeeperConfiguration);
        // The outer try/finally closes the provider even when connecting to ZooKeeper throws,
        // before any callback is reachable.
        try {
            final CuratorClientFactory curatorClientFactory =
                    ZookeeperUtils.connectToZookeeper(zookeeperConfiguration);
            final String clusterStoreName = rebalanceRequest.getClusterCollectionName();
            final DistributedLockerFactory factory =
                    new DistributedLockerFactory(curatorClientFactory);
            final RebalanceLocker locker = new RebalanceLocker(factory,
                    new ClusterStoreLocker(factory, clusterStoreName));

            // Declared outside the locked block so every error report can include the planned move
            // count. It stays 0 when the failure comes before sequencing.
            int numberOfShardMoves = 0;
            try {
                // If this throws, the inner try is never entered, so unlock is not attempted for
                // locks that were not taken; the outer catches report the failure. lock() itself
                // releases the rebalance lock when the store lock cannot be obtained.
                locker.lock();
                try {
                    // Done before any planning, so a missing or non-cluster store or a missing
                    // base port fails fast with its specific exception.
                    verifyStoreHasBasePort(clusterStoreName, provider);
                    final ConfigurationInstanceToStepGeneratorInstanceConverter converter =
                            new ConfigurationInstanceToStepGeneratorInstanceConverter(
                                    rebalanceRequest.getClusterCollectionName(), provider,
                                    rebalanceRequest.getInstanceReferences());

                    final OptimizedRebalanceStepGenerator generator =
                            new OptimizedRebalanceStepGenerator(converter.getInstances());
                    final Set<ShardMove> moves = generator.generateRebalanceMoves();
                    // The generator returns null only when more replicas exist than instances, so
                    // the request has too few servers to hold every mirror.
                    if (moves == null) {
                        throw new NotEnoughServersToMoveMirrorsRebalanceException("Not enough "
                                + "servers for mirrors!");
                    }

                    final List<ShardMove> shardMoves = RebalancePlanner.sequence(moves);
                    numberOfShardMoves = shardMoves.size();
                    // If a stop arrived while planning, no executor is created and the callback is
                    // told the run aborted with none of the moves done.
                    if (!stopped) {
                        executor = new SequentialRebalancePlanExecutor(shardMoves, provider,
                                persister, rebalanceCallback,
                                new VelocityCollectionCreator(), progressTimeoutInMs);
                        // a stop that came before the executor was set did not reach it
                        if (stopped) {
                            executor.stop();
                        }
                        executor.executePlan();
                        stopped = false;
                    } else {
                        // rebalance was stopped before the moves could start
                        rebalanceCallback.aborted(new RebalanceStatus.Builder(0,
                                numberOfShardMoves).build());
                    }
                } catch (final BigIndexRebalanceException e) {
                    // Failures during planning or execution are reported here while the locks are
                    // still held; the finally below then releases them.
                    rebalanceCallback.error(new RebalanceError.Builder(e,
                            new RebalanceStatus.Builder(0, numberOfShardMoves).build()).build());
                } catch (final RuntimeException e) {
                    // Any other runtime failure is wrapped so the callback always receives a
                    // BigIndexRebalanceException.
                    rebalanceCallback.error(new RebalanceError.Builder(
                            new BigIndexRebalanceException(e),
                            new RebalanceStatus.Builder(0, numberOfShardMoves).build()).build());
                } finally {
                    try {
                        // An unlock failure is only logged, so it does not replace an error
                        // already sent to the callback.
                        locker.unlock();
                    } catch (final Exception e) {
                        LOGGER.error("Failed to unlock the rebalance lock!", e);
                    }
                }
            } catch (final BigIndexRebalanceException e) {
                // These outer handlers cover locker setup, lock failures and exceptions thrown by
                // the callback inside the inner handlers.
                rebalanceCallback.error(new RebalanceError.Builder(e,
                        new RebalanceStatus.Builder(0, numberOfShardMoves).build()).build());
            } catch (final RuntimeException e) {
                callErrorStatus(rebalanceCallback, numberOfShardMoves, e);
            } catch (final Error e) {
                // The Error is reported first and then rethrown, so the thread still ends with it.
                callErrorStatus(rebalanceCallback, numberOfShardMoves, e);
                throw e;
            } finally {
                // Called on every outcome, including a rethrown Error, before the ZooKeeper client
                // is closed.
                runnableCallback.finished();
                curatorClientFactory.close();
            }
        } finally {
            provider.close();
        }
    }

    /**
     * Wraps any Throwable in a BigIndexRebalanceException and reports it with the current move
     * count.
     */
    private void callErrorStatus(final RebalanceCallback rebalanceCallback,
            final int numberOfShardMoves, final Throwable e) {
        rebalanceCallback.error(new RebalanceError.Builder(new BigIndexRebalanceException(e),
                new RebalanceStatus.Builder(0, numberOfShardMoves).build()).build());
    }

    /**
     * Safe to call before, during or after execution. Before an executor exists, only the flag is
     * set and run() acts on it; otherwise the running executor is told to stop directly.
     */
    public void stop() {
        stopped = true;

        if (executor != null) {
            executor.stop();
        }
    }

    private void verifyStoreHasBasePort(final String clusterCollectionStoreName,
            final ZookeeperBigIndexConfigurationProvider provider) {
        // Loads the whole configuration fresh from the provider each time it is called.
        final Configuration configuration = provider.loadConfiguration();
        final DataStore dataStore =
                configuration.getDataStores().getDataStore(clusterCollectionStoreName);
        // A missing store or one that is not a ClusterCollectionStore goes to the else branch and
        // is rejected as an invalid store.
        if (dataStore != null && dataStore instanceof ClusterCollectionStore) {
            final ClusterCollectionStore clusterCollectionStore =
                    (ClusterCollectionStore) dataStore;
            if (clusterCollectionStore.getBasePort() == null) {
                throw new NoBasePortDefinedRebalanceException("Cluster collection store must have"
                        + " a base port defined in order to rebalance");
            }
        } else {
            throw new InvalidStoreRebalanceException("Rebalance request must reference a cluster"
                    + " collection store");
        }
    }

    /**
     * Callback for listening to when RebalanceRunnable has finished (Regardless of success or
     * fail, this callback should be called when the thread has completely finished).
     *
     */
    public interface RebalanceRunnableCallback {

        /**
         * Called exactly once per run(), in its finally block, whatever the result.
         */
        void finished();
    }
}
