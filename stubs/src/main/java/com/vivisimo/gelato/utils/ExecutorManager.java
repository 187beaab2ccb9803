// Stand-in for the maker's gelato library: a fixed pool of daemon threads for background tasks.
package com.vivisimo.gelato.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;

public class ExecutorManager {

    private final ExecutorService executorService;

    public ExecutorManager(Logger logger, String name, int threadCount, final ThreadFactory threadFactory) {
        Preconditions.checkArgumentNotNull(threadFactory, "threadFactory");
        executorService = Executors.newFixedThreadPool(threadCount, runnable -> {
            Thread thread = threadFactory.newThread(runnable);
            thread.setDaemon(true);
            return thread;
        });
        logger.debug("Executor [{}] of {} daemon threads created.", name, threadCount);
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
