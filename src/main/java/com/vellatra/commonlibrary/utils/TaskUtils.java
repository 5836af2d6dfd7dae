/*
 * Runs a ThreadUtils task after a delay: doInBackground runs on the pool, then onSuccess runs on
 * the main thread unless doInBackground threw.
 */
package com.vellatra.commonlibrary.utils;

import java.util.concurrent.TimeUnit;

public final class TaskUtils {
    public abstract static class Task<T> extends ThreadUtils.Task<T> {
    }

    public static <T> void executeWithDelay(Task<T> task, long delay, TimeUnit unit) {
        ThreadUtils.runLater(task::doInBackground, task::onSuccess, delay, unit);
    }
}
