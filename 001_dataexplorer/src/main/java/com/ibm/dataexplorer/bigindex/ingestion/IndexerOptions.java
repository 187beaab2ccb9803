package com.ibm.dataexplorer.bigindex.ingestion;

import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An immutable class that holds options for the indexer.
 */
public class IndexerOptions {

    /**
     * Defaults used when a builder setter is not called. The in-progress default of 5000 is above
     * the default flush batch times thread count (100 * 20 = 2000), so the constructor's raise
     * does not change it.
     */
    public static final long DEFAULT_FLUSH_INTERVAL_IN_MS = 5000L;
    public static final int DEFAULT_FLUSH_BATCH_SIZE = 100;
    public static final int DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS = 5000;
    public static final int DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS_MEGABYTES = 50;
    public static final int DEFAULT_FLUSH_BATCH_SIZE_MEGABYTES = 1;
    /**
     * 15L keeps the product in long arithmetic: 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     */
    public static final long DEFAULT_REQUEST_TIMEOUT_IN_MS = 15L * 60 * 1000;
    public static final int DEFAULT_INDEXING_THREAD_COUNT = 20;
    public static final int DEFAULT_INDEX_VERIFICATION_BATCH_SIZE = 1000;
    public static final long DEFAULT_INDEX_VERIFICATION_INTERVAL_IN_MS = 300;

    private final long flushIntervalInMs;
    private final int flushBatchSize;
    private final int maximumInProgressRequests;
    private final IndexerDataSizeOptions flushBatchDataSize;
    private final IndexerDataSizeOptions maximumInProgressDataSize;
    private final long requestTimeoutInMs;
    private final int indexingThreadCount;
    private final int indexVerificationBatchSize;
    private final long indexVerificationIntervalInMs;
    /**
     * Null when no factory was given to the builder; the getter returns that null.
     */
    private final ThreadFactory threadFactory;

    private IndexerOptions(final Builder builder) {
        this.flushIntervalInMs = builder.flushIntervalInMs;
        this.indexVerificationBatchSize = builder.indexVerificationBatchSize;
        this.indexVerificationIntervalInMs = builder.indexVerificationIntervalInMs;
        this.indexingThreadCount = builder.indexingThreadCount;
        this.threadFactory = builder.threadFactory;
        this.flushBatchSize = builder.flushBatchSize;
        this.maximumInProgressDataSize = builder.maximumInProgressDataSize;
        this.flushBatchDataSize = builder.flushBatchDataSize;
        // An explicit limit, given either as a count or as a data size, is kept even when it is
        // below flushBatchSize * indexingThreadCount. Otherwise the default is raised: a batch of
        // 500 with 20 threads gives max(5000, 10000) = 10000.
        if (builder.maximumInProgressRequestsExplicitlySet) {
            this.maximumInProgressRequests = builder.maximumInProgressRequests;
        } else {
            // If maximumInProgressRequests has not been set explicitly, then check to make sure
            // that a minimum of flushBatchSize * indexingThreadCount is reached. This avoids the
            // indexer writing smaller than necessary batches to the underlying index. This can be
            // explicitly overridden by calling the maximumInProgressRequests builder method.
            this.maximumInProgressRequests = Math.max(builder.maximumInProgressRequests,
                    builder.flushBatchSize * builder.indexingThreadCount);
        }
        this.requestTimeoutInMs = builder.requestTimeoutInMs;
    }

    /**
     * Every setter checks its argument and throws at once, so a bad value never reaches build().
     */
    public static class Builder {
        private long flushIntervalInMs = DEFAULT_FLUSH_INTERVAL_IN_MS;
        private int flushBatchSize = DEFAULT_FLUSH_BATCH_SIZE;
        private int maximumInProgressRequests = DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS;
        private IndexerDataSizeOptions flushBatchDataSize;
        private IndexerDataSizeOptions maximumInProgressDataSize;
        private long requestTimeoutInMs = DEFAULT_REQUEST_TIMEOUT_IN_MS;
        private int indexingThreadCount = DEFAULT_INDEXING_THREAD_COUNT;
        private int indexVerificationBatchSize = DEFAULT_INDEX_VERIFICATION_BATCH_SIZE;
        private long indexVerificationIntervalInMs = DEFAULT_INDEX_VERIFICATION_INTERVAL_IN_MS;
        private ThreadFactory threadFactory = null;
        /**
         * These two flags record which limit the caller chose. build() uses them to decide which
         * unit to default and when to reject a mix of units.
         */
        private boolean maximumInProgressRequestsExplicitlySet = false;
        private boolean flushBatchSizeExplicitlySet = false;

        /**
         * Sets the flush interval, default is 5 seconds.
         */
        public Builder flushInterval(final long flushInterval, final TimeUnit timeUnit) {
            Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
            Preconditions.checkArgumentIsAtLeast(flushInterval, 0L, "flushInterval");
            // toMillis truncates, so 1500 microseconds becomes 1 ms and anything under 1 ms
            // becomes 0. Zero is allowed.
            flushIntervalInMs = timeUnit.toMillis(flushInterval);
            return this;
        }

        /**
         * The max number of records to store in the internal buffer before flushing.  The
         * default is 100.
         *
         * Either flushBatchSize or flushBatchDataSize can be specified, flushBatchSize
         * will be used otherwise.
         */
        public Builder flushBatchSize(final int flushBatchSize) {
            Preconditions.checkArgumentIsAtLeast(flushBatchSize, 1, "flushBatchSize");
            this.flushBatchSize = flushBatchSize;
            // Choosing a record count clears any earlier data size, so whichever of the two
            // setters is called last wins.
            this.flushBatchDataSize = null;
            this.flushBatchSizeExplicitlySet = true;
            return this;
        }

        /**
         * The max amount of data to store in the internal buffer before flushing.  The
         * default is 1MB.
         *
         * Either flushBatchSize or flushBatchDataSize can be specified, flushBatchDataSize
         * will be used if it is not null.
         */
        public Builder flushBatchDataSize(
                final IndexerDataSizeOptions indexerDataSizeOptions) {
            Preconditions.checkArgumentNotNull(indexerDataSizeOptions, "indexerDataSizeOptions");
            this.flushBatchDataSize = indexerDataSizeOptions;
            // The count is reset to its default and still stored, but the data size takes
            // precedence while it is non-null.
            this.flushBatchSize = DEFAULT_FLUSH_BATCH_SIZE;
            this.flushBatchSizeExplicitlySet = true;
            return this;
        }

        /**
         * Sets the maximum number of in progress requests to hold in memory before
         * it will block add requests from being submitted, default is 5000.
         *
         * Either maximumInProgressRequests or maximumInProgressDataSize can be specified,
         * maximumInProgressRequests will be used otherwise.
         */
        public Builder maximumInProgressRequests(final int maximumInProgressRequests) {
            Preconditions.checkArgumentIsAtLeast(maximumInProgressRequests, 1,
                    "maximumInProgressRequests");
            this.maximumInProgressRequests = maximumInProgressRequests;
            // Choosing a request count clears any earlier data size, so the last of the two
            // setters wins.
            this.maximumInProgressDataSize = null;
            this.maximumInProgressRequestsExplicitlySet = true;
            return this;
        }

        /**
         * Sets the maximum data size of in progress requests to hold in memory before
         * it will block add requests from being submitted, default is 50MB.
         *
         * Either maximumInProgressRequests or maximumInProgressDataSize can be specified,
         * maximumInProgressDataSize will be used if it is not null.
         */
        public Builder maximumInProgressDataSize(
                final IndexerDataSizeOptions indexerDataSizeOptions) {
            Preconditions.checkArgumentNotNull(indexerDataSizeOptions, "indexerDataSizeOptions");
            this.maximumInProgressDataSize = indexerDataSizeOptions;
            // Because the explicit flag is set here, the constructor never raises the count when
            // the limit is a data size.
            this.maximumInProgressRequests = DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS;
            this.maximumInProgressRequestsExplicitlySet = true;
            return this;
        }

        /**
         * Sets the maximum amount of time an index request will wait to be indexed before it
         * will timeout.
         */
        public Builder requestTimeout(final long requestTimeout, final TimeUnit timeUnit) {
            Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
            Preconditions.checkArgumentIsAtLeast(requestTimeout, 0L, "requestTimeout");
            requestTimeoutInMs = timeUnit.toMillis(requestTimeout);
            return this;
        }


        /**
         * Sets the number of index thread to use with BigIndex, default is 20.
         */
        public Builder indexThreadCount(final int threadCount) {
            Preconditions.checkArgumentIsAtLeast(threadCount, 1, "threadCount");
            this.indexingThreadCount = threadCount;
            return this;
        }

        /**
         * Sets the index verification batch size setting for BigIndex, the default size is 1000.
         */
        public Builder indexVerificationBatchSize(final int verificationBatchSize) {
            Preconditions.checkArgumentIsAtLeast(verificationBatchSize,
                1, "verificationBatchSize");
            this.indexVerificationBatchSize = verificationBatchSize;
            return this;
        }

        /**
         * Sets the index verification request rate in milliseconds for BigIndex, the default rate is
         * 300.
         */
        public Builder indexVerificationInterval(final long verificationInterval,
                final TimeUnit timeUnit) {
            Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
            Preconditions.checkArgumentIsAtLeast(verificationInterval, 0L,
                    "verificationInterval");
            indexVerificationIntervalInMs = timeUnit.toMillis(verificationInterval);
            return this;
        }

        /**
         * The ThreadFactory used by the indexer.  The default is no factory was provided.
         */
        public Builder threadFactory(final ThreadFactory threadFactory) {
            Preconditions.checkArgumentNotNull(threadFactory, "threadFactory");
            this.threadFactory = threadFactory;
            return this;
        }

        /**
         * Units are reconciled on the builder before the options are copied. This may throw
         * IllegalStateException.
         */
        public IndexerOptions build() {
            setDefaultsForMaximumInProgressRequestsAndFlushBatchSize();
            return new IndexerOptions(this);
        }

        private void setDefaultsForMaximumInProgressRequestsAndFlushBatchSize() {
            // If both the flush batch and the in-progress limit have been set explicitly, they
            // must use the same units. Otherwise the unset one is defaulted in the units of the
            // one that was set.
            if (maximumInProgressRequestsExplicitlySet && flushBatchSizeExplicitlySet) {
                // An example is flushBatchDataSize combined with maximumInProgressRequests:
                // counting the buffer by bytes but the in-progress limit by requests is rejected.
                if (maxInProgressAndFlushBatchAreDifferentUnits()) {
                    throw new IllegalStateException("Flush batch size and maximum in-progress " +
                            "requests must be specified in the same units.");
                }
            } else if (maximumInProgressRequestsExplicitlySet) {
                if (maximumInProgressDataSize == null && flushBatchDataSize != null) {
                    flushBatchSize = DEFAULT_FLUSH_BATCH_SIZE;
                } else if (maximumInProgressDataSize != null && flushBatchDataSize == null) {
                    // The in-progress limit is a data size, so the flush batch defaults to 1 MB to
                    // match.
                    flushBatchDataSize = new IndexerDataSizeOptions.Builder(
                            DEFAULT_FLUSH_BATCH_SIZE_MEGABYTES,
                            IndexerDataSizeOptions.DataSizeUnit.MEGABYTES).build();
                }
            } else if (flushBatchSizeExplicitlySet) {
                if (flushBatchDataSize == null && maximumInProgressDataSize != null) {
                    maximumInProgressRequests = DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS;
                } else if (flushBatchDataSize != null && maximumInProgressDataSize == null) {
                    // The flush batch is a data size, so the in-progress limit defaults to 50 MB
                    // to match.
                    maximumInProgressDataSize = new IndexerDataSizeOptions.Builder(
                            DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS_MEGABYTES,
                            IndexerDataSizeOptions.DataSizeUnit.MEGABYTES).build();
                }
            }

        }

        /**
         * This is true when exactly one of the two data sizes is null. Both null (counts) or both
         * set (sizes) are consistent.
         */
        private boolean maxInProgressAndFlushBatchAreDifferentUnits() {
            return  (maximumInProgressDataSize == null && flushBatchDataSize != null) ||
                    (maximumInProgressDataSize != null && flushBatchDataSize == null);
        }
    }

    /**
     * Null means the flush batch is measured by record count; see getFlushBatchSize.
     */
    public IndexerDataSizeOptions getFlushBatchDataSize() {
        return this.flushBatchDataSize;
    }

    /**
     * Null means the in-progress limit is measured by request count; see
     * getMaximumInProgressRequests.
     */
    public IndexerDataSizeOptions getMaximumInProgressDataSize() {
        return this.maximumInProgressDataSize;
    }

    public long getFlushIntervalInMS() {
        return flushIntervalInMs;
    }

    public ThreadFactory getThreadFactory() {
        return threadFactory;
    }

    public int getIndexingThreadCount() {
        return this.indexingThreadCount;
    }

    public int getIndexVerificationBatchSize() {
        return this.indexVerificationBatchSize;
    }

    public long getIndexVerificationIntervalInMS() {
        return this.indexVerificationIntervalInMs;
    }

    public int getFlushBatchSize() {
        return flushBatchSize;
    }

    public int getMaximumInProgressRequests() {
        return maximumInProgressRequests;
    }

    public long getRequestTimeoutInMs() {
        return requestTimeoutInMs;
    }

    @Override
    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("flushIntervalInMs", flushIntervalInMs);
        builder.append("flushBatchSize", flushBatchSize);
        builder.append("flushBatchDataSize", flushBatchDataSize);
        builder.append("maximumInProgressRequests", maximumInProgressRequests);
        builder.append("maximumInProgressDataSize", maximumInProgressDataSize);
        builder.append("indexingThreadCount", indexingThreadCount);
        builder.append("indexVerificationBatchSize", indexVerificationBatchSize);
        builder.append("indexVerificationIntervalInMs", indexVerificationIntervalInMs);
        builder.append("threadFactory", threadFactory);
        return builder.toString();
    }
}
