/*
 * Forwards io_main() to RxTransformers.ioToMainThread() and returns its transformer directly.
 */
package com.vellatra.commonlibrary.baserx;

import io.reactivex.ObservableTransformer;

/** Older name of RxTransformers.ioToMainThread(). */
public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> io_main() {
        return RxTransformers.ioToMainThread();
    }
}
