package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.verify;

import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotBlank;
import static com.vivisimo.gelato.utils.Preconditions.checkArgumentNotNull;

import com.ibm.dataexplorer.bigindex.internal.ingestion.response.InternalRequestStatus;

import java.util.concurrent.ThreadFactory;

/**
 * Owns the thread that verifies, in the Audit Log of one cluster collection, the requests sent to it.
 */
public class VelocityCollectionVerifier {

	private static final long SHUTDOWN_GRACE_IN_MS = 1000;

	/**
	 * The runnable checking the Audit Log
	 */
	private final VelocityCollectionVerificationRunnable runnable;

	/**
	 * The thread running {@link #runnable}
	 */
	private final Thread thread;

	public VelocityCollectionVerifier(VelocityCollectionVerificationRunnable runnable, ThreadFactory threadFactory) {
		checkArgumentNotNull(runnable, "runnable");
		checkArgumentNotNull(threadFactory, "threadFactory");

		this.runnable = runnable;
		this.thread = threadFactory.newThread(runnable);
	}

	public VelocityCollectionVerifier(VelocityCollectionVerificationRunnable runnable, String threadName) {
		checkArgumentNotNull(runnable, "runnable");
		checkArgumentNotBlank(threadName, "threadName");

		this.runnable = runnable;
		this.thread = new Thread(runnable, threadName);
	}

	public void start() {
		thread.start();
	}

	/**
	 * Verify the given enqueue from now on.
	 */
	public void addEnqueueId(String enqueueId, InternalRequestStatus status) {
		runnable.addEnqueueIdAndStatus(enqueueId, status);
	}

	/**
	 * Stop verifying the given enqueue.
	 */
	public void removeEnqueueId(String enqueueId) {
		runnable.removeEnqueueId(enqueueId);
	}

	/**
	 * Stops the runnable and waits for its thread to end. The thread is interrupted only if it has not ended within
	 * {@value #SHUTDOWN_GRACE_IN_MS} ms (it is sleeping), as an interrupt would break a call to the engine or to
	 * ZooKeeper in flight.
	 * 
	 * @throws InterruptedException
	 *             if interrupted while waiting for the thread
	 */
	public void shutdown() throws InterruptedException {
		runnable.shutdown();
		thread.join(SHUTDOWN_GRACE_IN_MS);
		thread.interrupt();
		thread.join();
	}
}
