/*
 * Activity for a verification code that did not arrive. It shows its layout, sets the screen title
 * in setListeners and attaches its presenter to itself and its model in initData; its other hooks
 * are empty.
 */
package com.vellatra.poems.activity.login;

import android.view.View;

import com.vellatra.poems.R;
import com.vellatra.poems.base.BaseActivity;
import com.vellatra.poems.compat.fallback.NotReceiveCodePresenter;
import com.vellatra.poems.model.login.NotReceiveCodeModel;
import com.vellatra.poems.mvp.BasePresenter;
import com.vellatra.poems.view.MessageView;

import java.util.HashMap;

/**
 * 没有收到验证码
 */
public final class NotReceiveCodeActivity extends BaseActivity<NotReceiveCodePresenter, NotReceiveCodeModel> implements MessageView {
    private HashMap<Integer, View> viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_not_receive_code;
    }

    @Override
    public void bindViews() {

    }

    @Override
    public void setListeners() {
        setTitle("没有收到验证码");
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        // Attaching is skipped when there is no presenter.
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.attach(this, getModel());
        }
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            // Null lookups are cached as well, so absent ids are searched again on each call.
            viewCache.put(id, view);
        }
        return view;
    }
}
