/*
 * Abstract presenter base whose view and model types are both Object.
 */
package com.vellatra.poems.account;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class LogoutPresenterBase extends BasePresenter<Object, Object> {
}
