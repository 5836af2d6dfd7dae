package com.vellatra.poems.login;

import com.vellatra.poems.mvp.BasePresenter;

/**
 * 验证码登录Presenter基类
 */
public abstract class CodeLoginPresenter extends BasePresenter<CodeLoginView, CodeLoginApi> {
}
