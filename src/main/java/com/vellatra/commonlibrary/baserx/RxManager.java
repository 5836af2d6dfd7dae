/*
 * Per-owner holder that collects Rx disposables and RxBus registrations so a single clear cancels
 * them all. on registers a tag on the shared RxBus, receives events on the Android main thread,
 * and records the observable for unregistering. clear disposes every subscription and unregisters
 * each recorded observable. The map is not emptied, so repeating clear only repeats removals RxBus
 * finds nothing for.
 */
package com.vellatra.commonlibrary.baserx;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class RxManager {
    public RxBus rxBus = RxBus.getInstance();
    private Map<Observable<?>, String> subscriptions = new HashMap<>();
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * 注入订阅者
     */
    public void addSubscription(io.reactivex.disposables.Disposable subscription) {
        this.compositeDisposable.add(subscription);
    }

    public void add(io.reactivex.disposables.Disposable subscription) {
        addSubscription(subscription);
    }

    public void clear() {
        // clear, unlike dispose, leaves the composite usable for later additions.
        compositeDisposable.clear();// 取消所有订阅
        for (Map.Entry<Observable<?>, String> entry : subscriptions.entrySet()) {
            rxBus.unregister(entry.getValue(), entry.getKey());// 移除rxbus观察
        }
    }

    /**
     * 根据tag注册rxBus
     */
    public <T> void on(String eventName, Consumer<T> action1) {
        Observable<T> observable = rxBus.register(eventName);
        // One entry per registration, so clear unregisters each one, also several under one name.
        subscriptions.put(observable,eventName);
        // The error consumer prints the error. Without one, RxJava would report a missing onError
        // handler.
        compositeDisposable.add(observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(action1, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        }));
    }

}
