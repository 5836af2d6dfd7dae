package com.vellatra.commonlibrary.baserx;

import io.reactivex.k;
import io.reactivex.z.g;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers one owner's disposables and bus registrations so that clear releases them together.
 */
public class RxManager {
    public RxBus rxBus = RxBus.getInstance();
    private Map<String, k<?>> subscriptions = new HashMap<>();
    private io.reactivex.x.a_2 compositeDisposable = new io.reactivex.x.a_2();

    /**
     * 注入订阅者
     */
    public void addSubscription(io.reactivex.x.b_2 subscription) {
        this.compositeDisposable.c(subscription);
    }

    public void clear() {
        // All subscriptions are disposed before the bus registrations are removed.
        compositeDisposable.d();// 取消所有订阅
        for (Map.Entry<String, k<?>> entry : subscriptions.entrySet()) {
            rxBus.unregister(entry.getKey(), entry.getValue());// 移除rxbus观察
        }
    }

    /**
     * 根据tag注册rxBus
     */
    public <T> void on(String eventName, g<T> action1) {
        k<T> observable = rxBus.register(eventName);
        // One entry per event name: registering the same name again replaces the earlier entry
        // here, so clear unregisters only the latest one.
        subscriptions.put(eventName,observable);
        // Errors are printed instead of reaching action1.
        compositeDisposable.c(observable.observeOn(io.reactivex.w.b.a_2.a()).subscribe(action1, new g<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        }));
    }

}
