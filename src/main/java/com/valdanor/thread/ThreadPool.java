/*
 * A process-wide singleton around one cached thread pool, which every caller shares through
 * execute.
 */
package com.valdanor.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one executor that runs every tracking send.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    /**
     * A cached pool reuses idle threads and creates new ones without limit, so tasks start at once
     * instead of queuing behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        // The task runs on a pool thread, and execute returns without waiting for it.
        executor.execute(runnable);
    }
}
