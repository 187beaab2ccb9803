package com.ibm.dataexplorer.bigsearch;

import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Configuration options for the indexer. This class wraps the advanced indexer tuning parameters. The builder for this
 * class provides reasonable default values for these options, so most applications do not have to change them from
 * their default values.
 */
@Deprecated
public class IndexerOptions
{
  /** Default value for the time interval between flush requests (in ms). Equals {@value} (5 seconds). */
  public static final long DEFAULT_FLUSH_INTERVAL_IN_MS = 5000L;

  /** Default value for the maximum number of requests the indexer will combine for flushing to the search platform.
   * Equals {@value}. */
  public static final int DEFAULT_FLUSH_BATCH_SIZE = 100;

  /** Default value for the maximum number of requests the indexer will accept and not yet flush to the search
   * platform. Equals {@value}. */
  public static final int DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS = 5000;

  /** Default value for the maximum time indexer will wait for the request completion unless request-specific timeout
   * is provided. Equals {@value} (15 minutes). */
  public static final long DEFAULT_REQUEST_TIMEOUT_IN_MS = 15L * 60L * 1000L;

  /** Default number of threads used by the indexer to flush requests to search platform. Equals {@value}. */
  public static final int DEFAULT_INDEXING_THREAD_COUNT = 20;

  /** Default size of batch of requests for verification against index. Equals {@value}. */
  public static final int DEFAULT_INDEX_VERIFICATION_BATCH_SIZE = 1000;

  /** Default time interval between successive verifications against the index (in ms). Equals {@value} (0.3 seconds). */
  public static final long DEFAULT_INDEX_VERIFICATION_INTERVAL_IN_MS = 300L;

  /**
   * All fields are final and set once from the builder, so an instance never changes after build.
   */
  private final long flushIntervalInMs;
  private final int flushBatchSize;
  private final int maximumInProgressRequests;
  private final long requestTimeoutInMs;
  private final int indexingThreadCount;
  private final int indexVerificationBatchSize;
  private final long indexVerificationIntervalInMs;
  /**
   * Null when the builder's threadFactory method was never called.
   */
  private final ThreadFactory threadFactory;

  /**
   * Constructor for indexer options. This constructor is private. The builder documentation includes all the
   * necessary information to construct this object.
   *
   * @param builder builder from which all the values for this indexer options will be copied.
   */
  @Deprecated
  private IndexerOptions(Builder builder)
  {
    // Values are copied at construction, so changing the builder afterwards does not affect
    // options already built.
    flushIntervalInMs = builder.flushIntervalInMs;
    indexVerificationBatchSize = builder.indexVerificationBatchSize;
    indexVerificationIntervalInMs = builder.indexVerificationIntervalInMs;
    indexingThreadCount = builder.indexingThreadCount;
    threadFactory = builder.threadFactory;
    // With the defaults, 100 * 20 = 2000 is below 5000, so 5000 is kept. Asking for 500
    // in-progress requests with batch size 100 and 20 threads yields 2000 instead.
    flushBatchSize = builder.flushBatchSize;
    // at least one full flush batch per indexing thread may be in progress
    maximumInProgressRequests = Math.max(builder.maximumInProgressRequests,
        builder.flushBatchSize * builder.indexingThreadCount);
    requestTimeoutInMs = builder.requestTimeoutInMs;
  }

  /**
   * Builder for indexer options. Default values are provided by this builder. The values should be
   * appropriate for most applications.<br/>
   * <br/>
   * The default values are:
   * <ul>
   * <li>{@link #DEFAULT_FLUSH_INTERVAL_IN_MS} for the indexer flush interval in milliseconds</li>
   * <li>{@link #DEFAULT_FLUSH_BATCH_SIZE} for the size of the maximal batch of requests for the indexer flush
   * </li>
   * <li>{@link #DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS} for the maximum number of requests accepted by indexer and not
   * yet flushed to search platform</li>
   * <li>{@link #DEFAULT_REQUEST_TIMEOUT_IN_MS} for the default maximum wait time for request completion</li>
   * <li>{@link #DEFAULT_INDEXING_THREAD_COUNT} for the number of indexing threads</li>
   * <li>{@link #DEFAULT_INDEX_VERIFICATION_BATCH_SIZE} for the size of the maximal batch of requests for the index
   * verification</li>
   * <li>{@link #DEFAULT_INDEX_VERIFICATION_INTERVAL_IN_MS} for the index verification interval in milliseconds</li>
   * </ul>
   */
  @Deprecated
  public static class Builder
  {
    /**
     * Every field starts at its public default, so build() works without any setter being called.
     */
    private long         flushIntervalInMs             = IndexerOptions.DEFAULT_FLUSH_INTERVAL_IN_MS;
    private int          flushBatchSize                = IndexerOptions.DEFAULT_FLUSH_BATCH_SIZE;
    private int          maximumInProgressRequests     = IndexerOptions.DEFAULT_MAXIMUM_IN_PROGRESS_REQUESTS;
    private long         requestTimeoutInMs            = IndexerOptions.DEFAULT_REQUEST_TIMEOUT_IN_MS;
    private int          indexingThreadCount           = IndexerOptions.DEFAULT_INDEXING_THREAD_COUNT;
    private int          indexVerificationBatchSize    = IndexerOptions.DEFAULT_INDEX_VERIFICATION_BATCH_SIZE;
    private long         indexVerificationIntervalInMs = IndexerOptions.DEFAULT_INDEX_VERIFICATION_INTERVAL_IN_MS;
    /**
     * Left null unless a factory is supplied. The setter refuses null, so this can only change
     * from null to a value.
     */
    private ThreadFactory threadFactory                = null;

    /**
     * Constructs a new indexer options builder with the default values.
     */
    @Deprecated
    public Builder()
    {
      // left blank intentionally
    }

    /**
     * Sets the time interval between successive indexer refreshes. The indexer flushes batches of requests to the
     * search platform for faster feedback for the submitted requests.
     *
     * @param flushInterval value of the interval between successive flush requests.
     * @param timeUnit time unit in which the flush interval value is given.
     * @return this builder for chaining method calls.
     * @throws IllegalArgumentException if the flushInterval value is negative or if timeUnit is null.
     */
    @Deprecated
    public Builder flushInterval(long flushInterval, TimeUnit timeUnit)
    {
      // Both checks run before the field changes, so a rejected call leaves the previous interval
      // in place.
      Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
      Preconditions.checkArgumentIsAtLeast(flushInterval, 0L, "flushInterval");
      // TimeUnit.toMillis truncates and saturates: 1500 microseconds becomes 1 ms, anything under
      // one millisecond becomes 0, and overflow gives Long.MAX_VALUE. Zero is accepted.
      flushIntervalInMs = timeUnit.toMillis(flushInterval);
      return this;
    }

    /**
     * Sets the maximum number of indexing requests to combine in one batch for a faster flush to the search platform.
     *
     * @param flushBatchSize maximum number of requests for efficient flush by indexer.
     * @return this builder for chaining method calls.
     * @throws IllegalArgumentException if the flushBatchSize is less than 1.
     */
    @Deprecated
    public Builder flushBatchSize(int flushBatchSize)
    {
      Preconditions.checkArgumentIsAtLeast(flushBatchSize, 1, "flushBatchSize");
      this.flushBatchSize = flushBatchSize;
      return this;
    }

    /**
     * Sets the maximum number of requests the indexer accepts, but has not flushed to the search platform
     * yet.
     *
     * @param maximumInProgressRequests maximum number of in-progress and pending requests.
     * @return this builder for chaining method calls.
     * @throws IllegalArgumentException if the maximumInProgressRequests is less than 1.
     */
    @Deprecated
    public Builder maximumInProgressRequests(int maximumInProgressRequests)
    {
      // This is only a floor from the caller; build() can raise it to flushBatchSize times
      // indexingThreadCount.
      Preconditions.checkArgumentIsAtLeast(maximumInProgressRequests, 1, "maximumInProgressRequests");
      this.maximumInProgressRequests = maximumInProgressRequests;
      return this;
    }

    /**
     * Sets the default maximum time to wait for request completion.
     *
     * @param requestTimeout default maximum time to wait for completion.
     * @param timeUnit time unit in which the requestTimeout value is given.
     * @return this builder for chaining method calls.
     * @throws IllegalArgumentException if the requestTimeout value is negative or if timeUnit is null.
     */
    @Deprecated
    public Builder requestTimeout(long requestTimeout, TimeUnit timeUnit)
    {
      Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
      Preconditions.checkArgumentIsAtLeast(requestTimeout, 0L, "requestTimeout");
      // Same truncation as the flush interval, so a timeout below one millisecond is stored as 0.
      requestTimeoutInMs = timeUnit.toMillis(requestTimeout);
      return this;
    }

    /**
     * Sets the number of threads used by indexer to flush the batched requests to the search platform.
     *
     * @param threadCount number of indexer threads.
     * @return this builder for chaining method calls.
     * @throws IllegalArgumentException if the threadCount value is less than one.
     */
    @Deprecated
    public Builder indexThreadCount(int threadCount)
    {
      // Together with flushBatchSize this sets the lower bound for the in-progress limit at build
      // time.
      Preconditions.checkArgumentIsAtLeast(threadCount, 1, "threadCount");
      indexingThreadCount = threadCount;
      return this;
    }

    /**
     * Sets the maximum size of a batch of requests to be verified against the search platform index.
     *
     * @param verificationBatchSize maximum size of verification batch.
     * @return this builder for chaining method calls.
     */
    @Deprecated
    public Builder indexVerificationBatchSize(int verificationBatchSize)
    {
      // Values below 1 are rejected, as with the other size setters.
      Preconditions.checkArgumentIsAtLeast(verificationBatchSize, 1, "verificationBatchSize");
      indexVerificationBatchSize = verificationBatchSize;
      return this;
    }

    /**
     * Sets the time interval between successive index verifications of the outstanding indexing requests.
     *
     * @param verificationInterval value of the interval between successive refreshes of the index.
     * @param timeUnit time unit in which the refresh interval value is given.
     * @return this builder for chaining method calls.
     * @throws IllegalArgumentException if the verificationInterval value is negative or if timeUnit is null.
     */
    @Deprecated
    public Builder indexVerificationInterval(long verificationInterval, TimeUnit timeUnit)
    {
      Preconditions.checkArgumentNotNull(timeUnit, "timeUnit");
      Preconditions.checkArgumentIsAtLeast(verificationInterval, 0L, "verificationInterval");
      // Sub-millisecond intervals are stored as 0, as with the other duration setters.
      indexVerificationIntervalInMs = timeUnit.toMillis(verificationInterval);
      return this;
    }

    /**
     * Set the {@code ThreadFactory} to use for this Big Index client.
     *
     * @param threadFactory the thread factory to use
     * @return this builder for chaining method calls.
     * @throws IllegalArgumentException if the threadFactory is {@code null}.
     */
    @Deprecated
    public Builder threadFactory(ThreadFactory threadFactory)
    {
      Preconditions.checkArgumentNotNull(threadFactory, "threadFactory");
      this.threadFactory = threadFactory;
      return this;
    }

    /**
     * Builds the indexer options using the values configured by other methods of this builder. Unless all of the
     * parameters were explicitly set by the other methods of this builder, default values will be used for the unset
     * parameters.
     *
     * @return the indexer options.
     */
    @Deprecated
    public IndexerOptions build()
    {
      // The builder may be reused. Each call takes a snapshot of the values set so far.
      return new IndexerOptions(this);
    }
  }

  /**
   * Returns the configured flush interval in milliseconds.
   *
   * @return configured flush interval.
   */
  @Deprecated
  public long getFlushIntervalInMS()
  {
    return flushIntervalInMs;
  }

  /**
   * Returns the thread factory to use by this Big Index client.
   *
   * @return thread factory to use by this Big Index client.
   */
  @Deprecated
  public ThreadFactory getThreadFactory()
  {
    // Returns null when no factory was set on the builder.
    return threadFactory;
  }

  /**
   * Returns the number of threads used by indexer to flush the batched requests to the search platform.
   *
   * @return number of indexing threads.
   */
  @Deprecated
  public int getIndexingThreadCount()
  {
    return indexingThreadCount;
  }

  /**
   * Returns the maximum size of a batch of requests to be verified against the search platform index.
   *
   * @return maximum size of verification batch.
   */
  @Deprecated
  public int getIndexVerificationBatchSize()
  {
    return indexVerificationBatchSize;
  }

  /**
   * Returns the time interval between successive refreshes of search platform index in milliseconds.
   *
   * @return configured index verification interval.
   */
  @Deprecated
  public long getIndexVerificationIntervalInMS()
  {
    return indexVerificationIntervalInMs;
  }

  /**
   * Returns the size of flush batches.
   *
   * @return configured flush batch size.
   */
  @Deprecated
  public int getFlushBatchSize()
  {
    return flushBatchSize;
  }

  /**
   * Returns the limit on the number of updates that the indexer accepted but not yet flushed.
   *
   * @return configured limit on the number of updates accepted but not yet flushed.
   */
  @Deprecated
  public int getMaximumInProgressRequests()
  {
    // May be larger than the value passed to the builder, because the constructor applies a
    // minimum.
    return maximumInProgressRequests;
  }

  /**
   * Returns request timeout (the maximum time to wait for completion of the request indexing) by default. If no
   * timeout is configured in the indexer options, this will return the default timeout defined by
   * {@value #DEFAULT_REQUEST_TIMEOUT_IN_MS} milliseconds.
   *
   * @return request timeout configured or default request timeout.
   */
  @Deprecated
  public long getRequestTimeoutInMs()
  {
    // This is the builder value, which stays DEFAULT_REQUEST_TIMEOUT_IN_MS unless requestTimeout
    // was called.
    return requestTimeoutInMs;
  }

  /**
   * {@inheritDoc}
   **/
  @Override
  @Deprecated
  public String toString()
  {
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("flushIntervalInMs", flushIntervalInMs);
    builder.append("flushBatchSize", flushBatchSize);
    builder.append("maximumInProgressRequests", maximumInProgressRequests);
    builder.append("indexingThreadCount", indexingThreadCount);
    builder.append("indexVerificationBatchSize", indexVerificationBatchSize);
    builder.append("indexVerificationIntervalInMs", indexVerificationIntervalInMs);
    builder.append("threadFactory", threadFactory);
    return builder.toString();
  }
}
