package com.vellatra.commonlibrary.baserx;

import io.reactivex.k;
import io.reactivex.p;
import io.reactivex.q;

public class RxTransformers {

    /**
     * A new transformer is created on each call, typed to the caller's T.
     */
    public static <T> q<T, T> ioToMainThread() {
        q<T, T> transformer = new q<T, T>() {
            @Override
            public p<T> a(k<T> upstream) {
                return upstream.subscribeOn(io.reactivex.d0.a_2.b())
                        .observeOn(io.reactivex.w.b.a_2.a());
            }
        };
        return transformer;
    }
}
