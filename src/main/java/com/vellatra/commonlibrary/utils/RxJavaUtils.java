/*
 * Runs a two-step job through ThreadUtils.runLater. After the delay, doInIOThread runs on the
 * background pool and its result reaches doInUIThread on the main thread; if it throws, the error
 * is only logged.
 */
package com.vellatra.commonlibrary.utils;

import java.util.concurrent.TimeUnit;

public final class RxJavaUtils {
    public abstract static class RxBuilder<T> {
        public abstract T doInIOThread();

        public abstract void doInUIThread(T result);
    }

    public static <T> void executeDelayed(RxBuilder<T> builder, long delay, TimeUnit unit) {
        ThreadUtils.runLater(builder::doInIOThread, builder::doInUIThread, delay, unit);
    }
}
