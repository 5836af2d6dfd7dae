package com.vellatra.poems.account;

import com.vellatra.poems.mvp.BasePresenter;

/**
 * 退出登录Presenter基类
 */
public abstract class LogoutPresenter extends BasePresenter<LogoutView, LogoutApi> {
}
