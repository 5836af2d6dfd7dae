/*
 * Activity using the common presenter and model that shows a fixed layout. Its binding, listener
 * and loading hooks do nothing, and initData only connects the presenter to this activity and its
 * model.
 */
package com.vellatra.poems.activity;

import android.view.View;

import com.vellatra.poems.R;
import com.vellatra.poems.base.BaseActivity;
import com.vellatra.poems.compat.CommonPresenter;
import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.mvp.BasePresenter;
import com.vellatra.poems.view.MessageView;

import java.util.HashMap;

/**
 * 自带presenter和model的activity
 */
public final class CommonActivity extends BaseActivity<CommonPresenter, CommonModel> implements MessageView {
    /**
     * Map from view id to view, created lazily on first lookup.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void bindViews() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        // The presenter may be null, so attaching is skipped instead of failing; otherwise this
        // activity becomes its view.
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
            // A null result from findViewById is cached too, so ids absent from the layout are
            // searched again on every call.
            viewCache.put(id, view);
        }
        return view;
    }
}
