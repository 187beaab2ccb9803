package com.ibm.dataexplorer.bigindex.internal.rebalance;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.DataExplorerEngineInstance;
import com.ibm.dataexplorer.bigindex.configuration.Serves;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.rebalance.BigIndexRebalanceException;
import com.ibm.dataexplorer.bigindex.rebalance.RebalanceCallback;
import com.ibm.dataexplorer.bigindex.rebalance.RebalanceError;
import com.ibm.dataexplorer.bigindex.rebalance.RebalanceStatus;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.utils.VelocityUrl;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;
import com.vivisimo.gelato.velocityapi.collection.MoveInstanceRequest;
import com.vivisimo.gelato.velocityapi.collection.ShardKey;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;
import com.vivisimo.gelato.velocityapi.utils.SleepStrategy;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Runs a rebalance plan one shard move at a time, in list order. Each step reloads the
 * configuration before moving, so it sees changes made by earlier steps or by other processes.
 */
public class SequentialRebalancePlanExecutor {

    //
    // Time to sleep between polls of the progress of a shard move.
    //
    public static final long DEFAULT_SLEEP_TIME_IN_MS = 1000L;

    //
    // This is the strategy to use for waiting for rebalancing to complete.
    //
    private static final SleepStrategy DEFAULT_SLEEP_STRATEGY =
            new SleepStrategy(new ConstantNumberGenerationStrategy(DEFAULT_SLEEP_TIME_IN_MS));

    //
    // This is the list of steps which must be performed in order to rebalance the image.
    // These should high-level instructions to be passed directly to the moveInstance() call
    // of the VelocityCollection. The point of this executor is to execute these steps sequentially.
    //
    private final List<ShardMove> listOfSteps;

    //
    // This provides feedback to the client of the progress being made as well as of the errors.
    //
    private final RebalanceCallback rebalanceCallback;

    //
    // There are potentially multiple collections to interact with at the Velocity layer.
    //
    private final VelocityCollectionCreator collectionCreator;


    //
    // The configuration provider, which contains the latest configuration, even if it was changed
    // by other processes in the environment.
    //
    private final BigIndexConfigurationProvider provider;

    //
    // The configuration persister, which handles writing out configuration to the right place when
    // updates are required.
    //
    private final BigIndexConfigurationPersister persister;

    //
    // This refers the maximum time to wait between progress for the moveInstance call.
    //
    private final long progressTimeoutInMs;

    //
    // This is set when the plan executor has been "stopped", implying that no further steps should be scheduled.
    //
    private volatile boolean stopped = false;

    /**
     * All collaborators must be non-null and the progress timeout at least 1 ms. The step list is
     * held as given, not copied.
     */
    public SequentialRebalancePlanExecutor(List<ShardMove> listOfSteps, BigIndexConfigurationProvider provider,
            BigIndexConfigurationPersister persister, RebalanceCallback rebalanceCallback,
            VelocityCollectionCreator collectionCreator, long progressTimeoutInMs) {
        Preconditions.checkArgumentNotNull(listOfSteps, "listOfSteps");
        Preconditions.checkArgumentNotNull(provider, "provider");
        Preconditions.checkArgumentNotNull(persister, "persister");
        Preconditions.checkArgumentNotNull(rebalanceCallback, "rebalanceCallback");
        Preconditions.checkArgumentNotNull(collectionCreator, "collectionCreator");
        Preconditions.checkArgumentIsAtLeast(progressTimeoutInMs, 1L, "progressTimeout");
        this.listOfSteps = listOfSteps;
        this.provider = provider;
        this.persister = persister;
        this.rebalanceCallback = rebalanceCallback;
        this.collectionCreator = collectionCreator;
        this.progressTimeoutInMs = progressTimeoutInMs;
    }

    //
    // This executes the plan, which results in potentially many calls to moveInstance(), one per step, in order.
    // Throughout the process, the rebalance callback is told when each shard move begins and ends; in the event
    // of a failure, it receives an error that gives information about how many steps have succeeded and which
    // one failed, and no further steps are run.
    //
    public void executePlan() {

        // Set on abort or error so that success() is reported only when every step ran. An empty
        // plan reports success at once, without any begin or end call.
        boolean failed = false;
        int completedMoves = 0;
        for (final ShardMove step : listOfSteps) {
            // The stop flag is checked only before a step starts, so a move already in progress
            // runs to completion. aborted() reports how many moves finished.
            if (stopped) {
                rebalanceCallback.aborted(new RebalanceStatus.Builder(completedMoves, listOfSteps.size()).build());
                failed = true;
                break;
            }

            // The callback receives the public ShardMove type, built from the same references,
            // store name and shard number.
            final com.ibm.dataexplorer.bigindex.rebalance.ShardMove shardMove =
                    new com.ibm.dataexplorer.bigindex.rebalance.ShardMove(step.getFromInstanceReference(),
                            step.getToInstanceReference(), step.getShard().getStoreName(),
                            step.getShard().getShardNumber());
            // Status before this move. It is also the status attached to an error, so a failure on
            // the third of five steps reports 2 of 5 completed.
            final RebalanceStatus preMoveStatus = new RebalanceStatus.Builder(completedMoves, listOfSteps.size())
                    .build();

            // beginShardMove is outside the try, so an exception thrown by the callback itself
            // escapes executePlan rather than being reported as a rebalance error.
            rebalanceCallback.beginShardMove(shardMove, preMoveStatus);
            // Any exception from the step ends the plan, including a configuration reload failure
            // or a malformed instance URL. No later step runs and success() is not called.
            try {
                rebalance(step);
            } catch (Exception e) {
                callRebalancingCallbackWithError(preMoveStatus, rebalanceCallback, shardMove, e);
                failed = true;
                break;
            }
            if (rebalanceCallback != null) {
                // Pre-increment so the end status already counts the move that just finished.
                rebalanceCallback
                        .endShardMove(shardMove, new RebalanceStatus.Builder(++completedMoves, listOfSteps.size())
                                .build());
            }
        }
        if (!failed) {
            rebalanceCallback.success();
        }
    }

    //
    // This indicates that the plan executor should terminate at its earliest opportunity, due to a client request.
    //
    public void stop() {
        stopped = true;
    }

    private void
            callRebalancingCallbackWithError(final RebalanceStatus preMoveStatus, final RebalanceCallback callback,
                    final com.ibm.dataexplorer.bigindex.rebalance.ShardMove shardMove, Throwable t) {
        if (callback != null) {
            rebalanceCallback.error(new RebalanceError.Builder(new BigIndexRebalanceException(
                    "Error during rebalancing.", t), preMoveStatus).shardMove(shardMove).build());
        }
    }

    /**
     * The moved shard's store name selects the collection. Instances are looked up by id in the
     * freshly loaded configuration, not in the one the plan was built from.
     */
    private void rebalance(ShardMove step) {
        final Serves imageToMove = step.getShard();

        // No matter what, we require the latest config to get the collection.
        final Configuration configuration = provider.forceReloadConfiguration();

        final VelocityCollection clusterVelocityCollection =
                collectionCreator.createCollection(imageToMove.getStoreName(), configuration, DEFAULT_SLEEP_STRATEGY,
                        calculateMaxRetries(progressTimeoutInMs));

        final DataExplorerEngineInstance fromInstance =
                configuration.getDataSources().getDataExplorerEngineInstanceById(
                        step.getFromInstanceReference().getId());
        final DataExplorerEngineInstance toInstance =
                configuration.getDataSources().getDataExplorerEngineInstanceById(
                        step.getToInstanceReference().getId());

        final VelocityInstanceKey fromInstanceKey = createVelocityInstanceKey(fromInstance);
        final VelocityInstanceKey toInstanceKey = createVelocityInstanceKey(toInstance);

        final ShardKey shardKey =
                new ShardKey(clusterVelocityCollection.getCollectionName(), imageToMove.getShardNumber(),
                        imageToMove.getTotalShards());
        // Source and target use the same port. The callback gets this step's configuration, an
        // updater for this move, and the provider and persister.
        final MoveInstanceRequest moveInstanceRequest =
                new MoveInstanceRequest.Builder(fromInstanceKey, toInstanceKey, step.getPort(), step.getPort())
                        .shardKey(shardKey).moveInstanceCallback(
                                new ConfigurationPersistingMoveInstanceCallback(new ShardMoveConfigurationUpdater(step),
                                        provider, persister, configuration)).build();

        // The next step starts as soon as this call returns.
        clusterVelocityCollection.moveInstance(moveInstanceRequest);
    }

    //
    // Given the specified progress timeout, this method computes the number of retries based on the default sleep time.
    //
    private int calculateMaxRetries(long progressTimeout) {
        // Polls allowed per move are the timeout divided by the 1000 ms sleep, plus one. For 5500
        // ms that is 5 + 1 = 6; 1000 ms gives 2; any timeout under 1000 ms gives 1.
        if (progressTimeout < DEFAULT_SLEEP_TIME_IN_MS) {
            return 1; // This is minimum value, since a useful operation must perform a least one poll.
        }
        return (int) (progressTimeout / DEFAULT_SLEEP_TIME_IN_MS) + 1;
    }

    //
    // This function converts a data explorer engine instance to a velocity instance.
    //
    private VelocityInstanceKey createVelocityInstanceKey(DataExplorerEngineInstance instance) {
        try {
            // A malformed URL is rethrown unchecked so it reaches executePlan's catch and is
            // reported as an error for that step.
            final VelocityUrl instanceUrl = new VelocityUrl(instance.getUrl());
            return new VelocityInstanceKey(instanceUrl.getWsdlUrl(), instance.getUsername(), instance.getPassword());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

}
