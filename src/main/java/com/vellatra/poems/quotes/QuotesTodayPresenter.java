/*
 * Abstract presenter base that binds BasePresenter to QuotesTodayView and QuotesTodayModel and
 * adds nothing.
 */
package com.vellatra.poems.quotes;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class QuotesTodayPresenter extends BasePresenter<QuotesTodayView,QuotesTodayModel> {
}
