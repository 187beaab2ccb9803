/*
 * Admits at most one rebalance at a time per Rebalancer instance and runs it on a new thread. The
 * constructor checks the ZooKeeper connection up front. rebalance wraps the request in a
 * RebalanceRunnable and claims a shared atomic slot for it; the runnable's finished callback
 * clears the slot so a later rebalance can start. stop forwards to whichever runnable holds the
 * slot at that moment.
 */
package com.ibm.dataexplorer.bigindex.rebalance;

import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.rebalance.RebalanceRunnable;
import com.ibm.dataexplorer.bigindex.utils.zookeeper.ZookeeperConfigurationVerifier;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

/** Class to perform all rebalancing actions. */
public class Rebalancer {
    /**
     * Holds the running runnable, or null when idle. compareAndSet from null makes the claim
     * atomic when several threads call rebalance at once.
     */
    private final AtomicReference<RebalanceRunnable> runnableReference = new AtomicReference<>();

    private final ZookeeperConfiguration zookeeperConfiguration;
    private final RebalancerOptions rebalancerOptions;

    /** Construct the Rebalancer to be able to rebalance a single cluster collection. */
    public Rebalancer(ZookeeperConfiguration zookeeperConfiguration,
            RebalancerOptions rebalancerOptions) {
        Preconditions.checkArgumentNotNull(zookeeperConfiguration, "zookeeperConfiguration");
        Preconditions.checkArgumentNotNull(rebalancerOptions, "rebalancerOptions");

        new ZookeeperConfigurationVerifier().verifyConnection(zookeeperConfiguration);

        this.zookeeperConfiguration = zookeeperConfiguration;
        this.rebalancerOptions = rebalancerOptions;
    }

    /** Begin a rebalance of a single cluster collection. */
    public void rebalance(RebalanceRequest rebalanceRequest) {
        Preconditions.checkArgumentNotNull(rebalanceRequest, "rebalanceRequest");

        RebalanceRunnable runnable = new RebalanceRunnable(zookeeperConfiguration, rebalanceRequest,
                rebalancerOptions.getProgressTimeoutInMs(), new RebalanceRunnable.RebalanceRunnableCallback() {
                    @Override
                    public void finished() {
                        runnableReference.set(null);
                    }
                });

        // The runnable is created before the claim. If the claim fails, it is discarded unstarted,
        // and the request's callback gets a concurrent-rebalance error with status 0 of 0 instead
        // of an exception being thrown.
        boolean canRebalance = runnableReference.compareAndSet(null, runnable);

        if (canRebalance) {
            Thread t = new Thread(runnable);
            t.setName("Rebalancing Thread");
            t.start();
        } else {
            RebalanceCallback callback = rebalanceRequest.getRebalanceCallback();
            callback.error(new RebalanceError.Builder(new BigIndexConcurrentRebalanceException(
                    "Another rebalance is aready executing!"),
                    new RebalanceStatus.Builder(0, 0).build()).build());
        }
    }

    public void stop() {
        RebalanceRunnable runnable = runnableReference.get();
        if (runnable != null) {
            runnable.stop();
        }
    }
}
