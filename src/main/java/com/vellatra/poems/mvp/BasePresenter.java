/*
 * Presenter base: attach stores the view and model, then calls the overridable init hook, and
 * onDestroy clears the RxManager subscriptions.
 */
package com.vellatra.poems.mvp;

import android.content.Context;

import com.vellatra.commonlibrary.baserx.RxManager;

/**
 * desc : Presenter基类
 */

public abstract class BasePresenter<T, E> {
    public Context context;
    public T view;
    public E model;
    public RxManager subscriptions = new RxManager();

    public void onDestroy() {
        subscriptions.clear();
    }

    public void init(){}

    public void attach(T v, E m) {
        view = v;
        model = m;
        this.init();
    }
}
