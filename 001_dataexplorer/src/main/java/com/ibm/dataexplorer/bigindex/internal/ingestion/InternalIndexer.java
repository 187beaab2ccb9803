/*
 * Builds and owns an indexing pipeline that accepts record, section and delete requests and routes
 * them in batches toward Velocity collections. The constructor picks the destination mapping and
 * collection creation from the kind of configuration provider. It then wires a throttling layer
 * (Doorman, an expiry task and Bouncer), an IndexVerifier, an EnqueueQueue, a Batcher and a
 * JobRouter, all sharing one Bouncer. Callers must call start() before requests can flow, submit
 * work through the enqueue methods, optionally wait for completion, and finally close(), which
 * shuts the parts down in pipeline order.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion;

import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerCallback;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerInterruptedException;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.record.Record;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordSection;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Bouncer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.Doorman;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EnqueueQueue;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.EntityModelDestinationMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.IndexerRequestSizeExtractor;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.InternalIndexerRequestSizeAndUnit;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.TaskToClusterStoreMapper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.ThrottlingTaskBatcher;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.batch.Batcher;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.doorman.DoormanOperationFactory;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.id.EnqueueIdGenerationStrategy;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.id.UuidEnqueueIdGenerationStrategy;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route.BatchSendingRouter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route.JobRouter;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTaskFactory;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout.EnqueueExpirationTask;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout.EnqueueExpirer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout.Sleeper;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.timeout.SleepingEnqueueExpirationTask;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.verify.IndexVerifier;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordKey;
import com.ibm.dataexplorer.bigindex.internal.ingestion.record.RecordSizeCalculator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;
import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatusFactory;
import com.ibm.dataexplorer.bigindex.internal.ingestion.utils.VelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityAuditLogInteractor;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.VelocityEnqueuer;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.ProvidedConfigurationVelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.SimpleVelocityCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.ZookeeperLockedCollectionCreator;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.DefaultBigIndexConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.options.VelocityCollectionConfigurationOptionsProvider;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.CuratorClientFactoryFactory;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter.StoreCreationConfigurationGetter;
import com.ibm.dataexplorer.bigindex.internal.storeconfiguration.getter.StoreCreationConfigurationGetterFactory;
import com.ibm.dataexplorer.bigindex.internal.utils.ClusterStoreStatelessLockerFactory;
import com.ibm.dataexplorer.bigsearch.endpoint.VelocityEndpoint;
import com.ibm.dataexplorer.bigsearch.internal.configuration.BackwardsCompatibleEndpointConfigurationProvider;
import com.ibm.dataexplorer.bigsearch.internal.enqueue.VelocityEndpointDestinationMapper;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.Closeable;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Closeable so that it can be used in try-with-resources; close() never throws, because every
 * shutdown failure is caught and logged.
 */
public class InternalIndexer implements Closeable {
    private static final Logger LOGGER = LoggerUtils.getLogger(InternalIndexer.class);
    /**
     * Passed to BatchSendingRouter right after the flush interval.
     */
    private static final long JOB_ROUTING_RATE = 1L;

    private final ThrottlingTaskBatcher throttlingTaskBatcher;
    private final EnqueueQueue enqueueQueue;
    private final IndexVerifier indexVerifier;
    private final Bouncer bouncer;
    /**
     * Prefix plus a random UUID, e.g. "idx-" followed by a 36-character UUID; handed to
     * IndexVerifier, so two indexers built with the same prefix still get different ids.
     */
    private final String indexerInstanceId;
    private final TaskToClusterStoreMapper taskToClusterStoreMapper;
    private final DestinationMapper destinationMapper;
    private final JobRouter jobRouter;
    private final Batcher batcher;

    /**
     * All three arguments must be non-null. The router and batcher are only started in start(),
     * not here.
     */
    public InternalIndexer(final BigIndexConfigurationProvider configurationProvider, final IndexerOptions indexerOptions, final String uniqueIndexerIdPrefix) {
        Preconditions.checkArgumentNotNull(configurationProvider, "configurationProvider");
        Preconditions.checkArgumentNotNull(indexerOptions, "indexerOptions");
        Preconditions.checkArgumentNotNull(uniqueIndexerIdPrefix, "uniqueIndexerIdPrefix");

        this.indexerInstanceId = uniqueIndexerIdPrefix + UUID.randomUUID().toString();

        final VelocityCollectionConfigurationOptionsProvider configurationOptionsProvider = new DefaultBigIndexConfigurationOptionsProvider();
        final VelocityEnqueuer velocityEnqueuer;

        // An endpoint-based provider maps every task to the endpoint's single collection name and
        // creates collections without store configuration or locking.
        if(configurationProvider instanceof BackwardsCompatibleEndpointConfigurationProvider) {
            final BackwardsCompatibleEndpointConfigurationProvider backwardsCompatibleEndpointConfigurationProvider= (BackwardsCompatibleEndpointConfigurationProvider)configurationProvider;
            final VelocityEndpoint velocityEndpoint = backwardsCompatibleEndpointConfigurationProvider.getVelocityEndpoint();
            this.taskToClusterStoreMapper = new TaskToClusterStoreMapper(velocityEndpoint.getCollectionName());
            this.destinationMapper = new VelocityEndpointDestinationMapper(velocityEndpoint);
            velocityEnqueuer = new VelocityEnqueuer(this.destinationMapper, new SimpleVelocityCollectionCreator(configurationOptionsProvider));
        } else {
            // Any other provider maps tasks and destinations through the provider itself, and
            // creates collections from the store creation configuration it supplies.
            this.taskToClusterStoreMapper = new TaskToClusterStoreMapper(configurationProvider);
            this.destinationMapper = new EntityModelDestinationMapper(configurationProvider, new VelocityCollectionCreator());

            final StoreCreationConfigurationGetterFactory storeCreationConfigurationGetterFactory = new StoreCreationConfigurationGetterFactory();
            final StoreCreationConfigurationGetter storeConfigurationGetter = storeCreationConfigurationGetterFactory.generateStoreConfigurationGetter(configurationProvider);
            // Fully qualified because utils.VelocityCollectionCreator is imported under the same
            // simple name.
            com.ibm.dataexplorer.bigindex.internal.ingestion.velocity.creator.VelocityCollectionCreator collectionCreator = new ProvidedConfigurationVelocityCollectionCreator(configurationOptionsProvider, storeConfigurationGetter);
            // Zookeeper-backed configurations guard collection creation with a cluster lock
            if(configurationProvider instanceof ZookeeperBigIndexConfigurationProvider) {
                final ClusterStoreStatelessLockerFactory storeLockerFactory = new ClusterStoreStatelessLockerFactory();
                final CuratorClientFactoryFactory curatorClientFactoryFactory = new CuratorClientFactoryFactory(((ZookeeperBigIndexConfigurationProvider)configurationProvider).getZookeeperConfiguration());
                // Wraps the creator built above, so locking surrounds the same store-configured
                // creation.
                collectionCreator = new ZookeeperLockedCollectionCreator(collectionCreator, curatorClientFactoryFactory, storeLockerFactory);
            }
            // destinationMapper here is the field assigned just above in this branch.
            velocityEnqueuer = new VelocityEnqueuer(destinationMapper, collectionCreator);
        }

        // Combines the maximum number of in-progress requests and the maximum in-progress data
        // size into one limit that the Doorman applies.
        final InternalIndexerRequestSizeAndUnit maximumInProgressInternalRequestSizeAndUnit = new IndexerRequestSizeExtractor()
                .extractIndexerRequestSizeAndUnit(indexerOptions.getMaximumInProgressRequests(), indexerOptions.getMaximumInProgressDataSize());

        final Doorman doorman = new Doorman(maximumInProgressInternalRequestSizeAndUnit);
        final VelocityAuditLogInteractor auditLogInteractor = new VelocityAuditLogInteractor(destinationMapper);
        this.indexVerifier = new IndexVerifier(indexerOptions, auditLogInteractor, indexerInstanceId);
        // Gives expiry the doorman, verifier and task-to-store mapper together with the request
        // timeout from the options, in milliseconds.
        final EnqueueExpirationTask enqueueExpirationTask = new EnqueueExpirationTask(doorman, indexVerifier, taskToClusterStoreMapper, indexerOptions.getRequestTimeoutInMs());
        final SleepingEnqueueExpirationTask sleepingEnqueueExpirationTask = new SleepingEnqueueExpirationTask(enqueueExpirationTask, new Sleeper());
        final EnqueueExpirer enqueueExpirer = new EnqueueExpirer(sleepingEnqueueExpirationTask);
        // This single Bouncer instance is shared by the verifier, queue, batcher, router and task
        // batcher below.
        this.bouncer = new Bouncer(doorman, enqueueExpirer);

        // The verifier is needed to build the expiry task, which the Bouncer depends on, so the
        // Bouncer can only be given to the verifier afterwards; this call must stay before
        // anything uses the verifier.
        this.indexVerifier.setBouncer(this.bouncer);
        this.enqueueQueue = new EnqueueQueue(this.bouncer, indexerOptions, indexVerifier, velocityEnqueuer);
        // Batches are handed on to enqueueQueue, so the queue has to be built first.
        this.batcher = new Batcher(this.bouncer, indexerOptions, enqueueQueue);

        // Same extraction as above, here from the flush batch count and data size options, giving
        // the size at which the router sends a batch.
        final InternalIndexerRequestSizeAndUnit flushBatchRequestSizeAndUnit = new IndexerRequestSizeExtractor()
                .extractIndexerRequestSizeAndUnit(indexerOptions.getFlushBatchSize(), indexerOptions.getFlushBatchDataSize());

        // The router gets its own concurrent queue, the shared Bouncer, the Batcher that receives
        // its batches, and the flush interval in milliseconds.
        final BatchSendingRouter router = new BatchSendingRouter(new ConcurrentLinkedQueue<>(),
                this.bouncer, this.batcher, this.taskToClusterStoreMapper, indexerOptions.getFlushIntervalInMS(),
                JOB_ROUTING_RATE, flushBatchRequestSizeAndUnit);

        // Threads for routing come from the thread factory in the options.
        this.jobRouter = new JobRouter(router, indexerOptions.getThreadFactory());

        final EnqueueIdGenerationStrategy enqueueIdGenerationStrategy = new UuidEnqueueIdGenerationStrategy();
        // RecordSizeCalculator is shared by both factories below, so it must be thread safe
        final RecordSizeCalculator recordSizeCalculator = new RecordSizeCalculator();
        // The entry point for every enqueue method below: ids come from random UUIDs, and jobs go
        // to jobRouter under the shared Bouncer.
        this.throttlingTaskBatcher = new ThrottlingTaskBatcher(enqueueIdGenerationStrategy, jobRouter,
                this.bouncer, new InternalRequestStatusFactory(), new DoormanOperationFactory(recordSizeCalculator),
                new EnqueueTaskFactory(recordSizeCalculator));
    }

    /**
     * Starts only the router and batcher; the queue, verifier and Bouncer need no start call here.
     */
    public void start() {
        this.jobRouter.start();
        this.batcher.start();
    }

    /**
     * Returns a status for the request; the overloads that take a callback return nothing and
     * report through the callback instead.
     */
    public InternalRequestStatus createRecordEnqueue(final Record record) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(record, "record");
        return this.throttlingTaskBatcher.enqueueRecord(record);
    }

    /**
     * Both arguments must be non-null; an interruption while enqueuing surfaces as
     * IndexerInterruptedException.
     */
    public void createRecordEnqueue(final Record record, final IndexerCallback indexerCallback) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(record, "record");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");
        this.throttlingTaskBatcher.enqueueRecord(record, indexerCallback);
    }

    public InternalRequestStatus createRecordSectionEnqueue(final RecordSection recordSection) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordSection, "recordSection");
        return this.throttlingTaskBatcher.enqueueRecordSection(recordSection);
    }

    public void createRecordSectionEnqueue(final RecordSection recordSection, final IndexerCallback indexerCallback) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordSection, "recordSection");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");
        this.throttlingTaskBatcher.enqueueRecordSection(recordSection, indexerCallback);
    }

    public InternalRequestStatus createDeleteEnqueue(final RecordKey recordKey) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        return this.throttlingTaskBatcher.enqueueRecordDelete(recordKey);
    }

    public void createDeleteEnqueue(final RecordKey recordKey, final IndexerCallback indexerCallback) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");
        this.throttlingTaskBatcher.enqueueRecordDelete(recordKey, indexerCallback);
    }

    /**
     * sectionId must be non-blank, not merely non-null, unlike the other arguments.
     */
    public InternalRequestStatus createDeleteSectionEnqueue(final RecordKey recordKey, final String sectionId) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        Preconditions.checkArgumentNotBlank(sectionId, "sectionId");
        return this.throttlingTaskBatcher.enqueueRecordSectionDelete(recordKey, sectionId);
    }

    public void createDeleteSectionEnqueue(final RecordKey recordKey, final String sectionId, final IndexerCallback indexerCallback) throws IndexerInterruptedException {
        Preconditions.checkArgumentNotNull(recordKey, "recordKey");
        Preconditions.checkArgumentNotBlank(sectionId, "sectionId");
        Preconditions.checkArgumentNotNull(indexerCallback, "indexerCallback");
        this.throttlingTaskBatcher.enqueueRecordSectionDelete(recordKey, sectionId, indexerCallback);
    }

    /**
     * Flushes the router first so anything it still holds is sent, then returns the Bouncer's
     * answer to whether indexing finished within the timeout.
     */
    public boolean waitForAllIndexingToComplete(final long timeout, final TimeUnit timeUnit) throws IndexerInterruptedException {
        this.jobRouter.flush();
        return this.bouncer.waitForIndexingToComplete(timeout, timeUnit);
    }

    /**
     * Same flush, then waits on the Bouncer with no time limit.
     */
    public void waitForAllIndexingToComplete() throws IndexerInterruptedException {
        this.jobRouter.flush();
        this.bouncer.waitForIndexingToComplete();
    }

    @Override
    public void close() {
        try {
            this.jobRouter.stop();
        } catch(Exception exception) {
            LOGGER.debug("ThrottlingTaskBatcher: Problem shutting down JobConsolidator", exception);
        }

        try {
            this.batcher.stop();
        } catch(Exception exception) {
            LOGGER.debug("ThrottlingTaskBatcher: Problem shutting down Batcher", exception);
        }

        try {
            this.enqueueQueue.shutdown();
        } catch(Exception exception) {
            LOGGER.debug("Problem shutting down EnqueueQueue", exception);
        }

        try {
            this.indexVerifier.shutdown();
        } catch(Exception exception) {
            LOGGER.debug("Problem shutting down IndexerVerifier", exception);
        }

        try {
            this.bouncer.shutdown();
        } catch(Exception exception) {
            LOGGER.debug("Problem shutting down Bouncer", exception);
        }
    }
}
