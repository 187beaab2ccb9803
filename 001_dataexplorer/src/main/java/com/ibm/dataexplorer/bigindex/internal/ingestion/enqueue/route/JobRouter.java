/*
 * Owns one thread that runs a JobRouterRunnable around a BatchSendingRouter. add and flush forward
 * to that runnable, start launches the thread, and stop clears the alive flag and then interrupts
 * the thread to cut short its wait.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.route;

import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.tasks.EnqueueTask;

import java.util.concurrent.ThreadFactory;

/**
 * runs a thread to sweep through queue and batch accordingly
 *
 */
public class JobRouter implements EnqueueTaskRouter {

	private final JobRouterRunnable runnable;
	private final Thread enqueueThread;

	public JobRouter(BatchSendingRouter enqueueTaskRouter, ThreadFactory threadFactory) {
		this.runnable = new JobRouterRunnable(enqueueTaskRouter);
		// Without a factory, a plain thread named "Job Router" is created.
		if (threadFactory != null) {
			enqueueThread = threadFactory.newThread(runnable);
		} else {
			enqueueThread = new Thread(runnable, "Job Router");
		}
	}

	public void start() {
		enqueueThread.start();
	}

	public void stop() {
		runnable.setAlive(false);
		enqueueThread.interrupt();
	}

	@Override
	public void add(EnqueueTask enqueueTask) {
		runnable.add(enqueueTask);
	}

	public void flush() {
		runnable.flush();
	}

}
