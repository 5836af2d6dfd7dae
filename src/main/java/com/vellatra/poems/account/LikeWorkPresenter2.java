package com.vellatra.poems.account;

import com.vellatra.poems.mvp.BasePresenter;

/**
 * 查看喜欢的作品Presenter基类
 */
public abstract class LikeWorkPresenter2 extends BasePresenter<LikeWorkView, LikeWorkApi> {
}
