/*
 * Activity that passes an APK path from its launching intent to an install helper as soon as views
 * are bound, picking the newer or legacy routine by platform level. It closes itself when the user
 * returns to it, and initData attaches the presenter to this activity and its model.
 */
package com.vellatra.poems.activity.app;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.poems.R;
import com.vellatra.poems.base.BaseActivity;
import com.vellatra.poems.compat.CommonPresenter;
import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.mvp.BasePresenter;
import com.vellatra.poems.view.MessageView;
import com.vellatra.poems.utils.InstallUtils;

import java.util.HashMap;

/**
 * 安装器
 * 用来安装apk
 */
public final class InstallActivity extends BaseActivity<CommonPresenter, CommonModel> implements MessageView {
    private HashMap<Integer, View> viewCache;

    private String apkPath = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_install;
    }

    @Override
    public void bindViews() {
        Intent intent = getIntent();
        // A missing intent and a missing path extra both leave the path as an empty string, so the
        // install helpers never receive null.
        apkPath = intent==null?"":intent.getStringExtra("path");
        if (apkPath == null) {
            apkPath = "";
        }
        boolean isForceUpdate = false;
        if (intent!=null){
            isForceUpdate = intent.getBooleanExtra("is_force_update",false);
        }
        // Levels above M (API 23) use the newer install routine; API 23 and below use the legacy
        // one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            InstallUtils.installApkNewApi(getApplicationContext(),apkPath);
        }else {
            InstallUtils.installApkLegacy(getApplicationContext(),apkPath);
        }
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.attach(this, getModel());
        }
    }

    /**
     * Coming back to this activity after it was stopped finishes it, and finish is also called if
     * logging throws, so the activity does not stay open.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try{
            LogUtils.log(this.getClass().getName(),"onRestart");
            finish();
        }catch (Exception e){
            e.printStackTrace();
            finish();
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
            viewCache.put(id, view);
        }
        return view;
    }
}
