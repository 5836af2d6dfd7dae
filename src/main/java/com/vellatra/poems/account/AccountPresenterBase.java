package com.vellatra.poems.account;

import com.vellatra.poems.mvp.BasePresenter;

/**
 * 账号相关Presenter基类
 */
public abstract class AccountPresenterBase extends BasePresenter<Object, Object> {
}
