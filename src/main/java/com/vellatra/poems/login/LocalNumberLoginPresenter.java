package com.vellatra.poems.login;

import com.vellatra.poems.mvp.BasePresenter;

/**
 * 本机号码一键登录Presenter基类
 */
public abstract class LocalNumberLoginPresenter extends BasePresenter<LocalNumberLoginView, LocalNumberLoginApi> {
}
