package com.vellatra.commonlibrary.utils;

import java.util.concurrent.TimeUnit;

public final class DelayedTasks {
    /** After the delay, execute gets the task's title on the main thread. */
    public abstract static class DelayedTask<T> {
        public abstract T getTitle();

        public abstract void execute(T title);
    }

    public static <T> void runDelayed(DelayedTask<T> task, long delay, TimeUnit unit) {
        ThreadUtils.runLater(task::getTitle, task::execute, delay, unit);
    }
}
