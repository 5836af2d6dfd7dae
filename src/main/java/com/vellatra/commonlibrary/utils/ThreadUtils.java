package com.vellatra.commonlibrary.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Runs work on a background pool and hands the result to the main thread. */
public final class ThreadUtils {
    static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Background<T> {
        T call() throws Throwable;
    }

    public interface UiCallback<T> {
        void call(T result);
    }

    public abstract static class Task<T> {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);
    }

    public abstract static class SimpleTask<T> extends Task<T> {
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    public static <T> void execute(SimpleTask<T> task) {
        executeAsync(task);
    }

    public static <T> void executeAsync(Task<T> task) {
        runLater(task::doInBackground, task::onSuccess, 0, TimeUnit.MILLISECONDS);
    }

    /** Waits, runs background on the pool, then ui on the main thread; a failing background step is logged and ends there. */
    static <T> void runLater(Background<T> background, UiCallback<T> ui, long delay, TimeUnit unit) {
        MAIN.postDelayed(() -> POOL.execute(() -> {
            try {
                T result = background.call();
                MAIN.post(() -> ui.call(result));
            } catch (Throwable e) {
                LogUtils.e("ThreadUtils", e);
            }
        }), unit.toMillis(delay));
    }
}
