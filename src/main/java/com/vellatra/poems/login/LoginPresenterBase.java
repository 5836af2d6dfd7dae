package com.vellatra.poems.login;

import com.vellatra.poems.mvp.BasePresenter;

/**
 * 登录模块Presenter基类
 */
public abstract class LoginPresenterBase extends BasePresenter<Object, Object> {
}
