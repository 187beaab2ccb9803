// Stand-in for the maker's gelato library: makes the threads that run searches.
package com.vivisimo.gelato.entity.task;

import com.vivisimo.gelato.utils.Preconditions;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Threads named prefix-1, prefix-2, ... */
public class SearchTaskThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final boolean daemon;
    private final AtomicInteger threads = new AtomicInteger();

    public SearchTaskThreadFactory(String namePrefix, boolean daemon) {
        Preconditions.checkArgumentNotBlank(namePrefix, "namePrefix");
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + "-" + threads.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
