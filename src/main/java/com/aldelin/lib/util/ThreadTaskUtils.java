package com.aldelin.lib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work. Tasks given to executeInSingleThread run one after another on one worker
 * thread, in the order they were given.
 */
public class ThreadTaskUtils {

    private static ExecutorService sSingleExecutor;

    public static synchronized void executeInSingleThread(Runnable task) {
        if (sSingleExecutor == null) {
            sSingleExecutor = Executors.newSingleThreadExecutor();
        }
        sSingleExecutor.execute(task);
    }
}
