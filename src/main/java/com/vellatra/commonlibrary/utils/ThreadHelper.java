/*
 * Exposes the shared cached pool of ThreadUtils and starts tasks on it with no delay; results are
 * delivered on the main thread.
 */
package com.vellatra.commonlibrary.utils;

import java.util.concurrent.ExecutorService;

public final class ThreadHelper {
    public abstract static class Task<T> extends ThreadUtils.Task<T> {
    }

    public static ExecutorService getPool() {
        return ThreadUtils.POOL;
    }

    public static <T> void executeAsync(Task<T> task) {
        ThreadUtils.executeAsync(task);
    }
}
