/*
 * Provides a transformer for compose() that subscribes upstream on the IO scheduler and delivers
 * emissions on the Android main thread.
 */
package com.vellatra.commonlibrary.baserx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxTransformers {

    public static <T> ObservableTransformer<T, T> ioToMainThread() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves upstream work to IO threads, and observeOn switches only the
                // downstream callbacks to the main thread.
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
