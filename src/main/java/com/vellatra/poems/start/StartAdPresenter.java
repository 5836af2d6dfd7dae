/*
 * Abstract presenter base that binds BasePresenter to StartAdView and StartAdModel and adds
 * nothing.
 */
package com.vellatra.poems.start;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class StartAdPresenter extends BasePresenter<StartAdView, StartAdModel> {
}
