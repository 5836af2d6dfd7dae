/*
 * Minimal activity wired to the common presenter and model. It inflates a fixed layout and leaves
 * view binding, listeners and data loading empty. In initData it attaches itself and the model to
 * the presenter, and it memoizes view lookups by id.
 */
package com.vellatra.poems.test.activity;

import android.view.View;

import com.vellatra.poems.R;
import com.vellatra.poems.base.BaseActivity;
import com.vellatra.poems.compat.CommonPresenter;
import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.view.MessageView;

import java.util.HashMap;

public final class TestActivity extends BaseActivity<CommonPresenter, CommonModel> implements MessageView {
    /**
     * Created lazily on the first lookup; maps a layout id to the View found for it, including
     * null results.
     */
    private HashMap<Integer, View> viewCache;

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
        CommonPresenter presenter = getPresenter();
        // The presenter may be absent, in which case nothing is attached and the activity runs
        // without one.
        if (presenter != null) {
            presenter.attach(this, getModel());
        }
    }

    //缓存已查找过的View
    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A stored null looks the same as a miss, so an id that is not in the layout is searched
        // again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_acess_breating;
    }
}
